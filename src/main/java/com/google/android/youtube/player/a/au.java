/*
 * Forwards each fullscreen change passed to a(boolean) to the OnFullscreenListener given at
 * construction.
 */
package com.google.android.youtube.player.a;

final class au
  extends l
{
  final at b;
  final com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener a;
  
  au(at owner, com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener listener)
  {
    b = owner;
    a = listener;
  }
  
  @Override
  public final void a(boolean value) {
    a.onFullscreen(value);
  }
}
