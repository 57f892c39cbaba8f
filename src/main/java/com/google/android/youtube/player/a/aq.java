/*
 * Keeps an initialization result built from a status name, plus a binder, and a(Object) reports to
 * its owner d on a non-null result. On SUCCESS, a binder that passes d's checks leads to d.g().
 * Any other status goes straight to d.a(b).
 */
package com.google.android.youtube.player.a;

import android.os.IBinder;
import android.os.RemoteException;

public final class aq
  extends ap
{
  final am d;
  public final com.google.android.youtube.player.YouTubeInitializationResult b;
  public final IBinder c;
  
  public aq(am owner, String statusName, IBinder binder)
  {
    super(owner, true);
    d = owner;
    b = am.access$4800(statusName);
    c = binder;
  }
  
  @Override
  protected final void a(Object result) {
    if ((Boolean)result != null) {
      switch (b) {
        case SUCCESS:
          String binderDesc;
          try {
            binderDesc = c.getInterfaceDescriptor();
            if (d.b().equals(binderDesc)) {
              d.c = d.a(c);
              if (d.c != null) {
                d.g();
                return;
              }
            }
          } catch (RemoteException e) { }
          am.access$6700(d);
          d.a(com.google.android.youtube.player.YouTubeInitializationResult.INTERNAL_ERROR);
          break;
        default:
          d.a(b);
          break;
      }
    }
  }
}
