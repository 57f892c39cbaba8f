/*
 * The start: runs the app under Robolectric, its host here, against the web stand-in. It launches
 * MainActivity as a launcher would, waits until the first tab's cards show, prints what the screen
 * shows and writes a screenshot of a phone-sized screen. It does the host's part only.
 *   mvn -B -q test -Dtest=StartApp [-Dstandin.data=FILE]
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        WebStandIn.start(System.getProperty("standin.data", WebStandIn.DEFAULT_DATA));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        boolean shown = Host.idleUntil(() -> {
            list[0] = (RecyclerView) activity.findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        if (!shown) throw new AssertionError("the first tab showed no cards within ten seconds");
        long thumbnails = System.currentTimeMillis() + 1500;
        Host.idleUntil(() -> System.currentTimeMillis() > thumbnails);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == tabs.getSelectedTabPosition() ? " [" + tabs.getTabAt(i).getText() + "]" : " " + tabs.getTabAt(i).getText());
        }
        System.out.println("tabs:" + names);
        System.out.println("sort: " + ((Spinner) activity.findViewById(R.id.toolbar_spinner)).getSelectedItem());
        for (int i = 0; i < list[0].getChildCount(); i++) {
            View card = list[0].getChildAt(i);
            System.out.println("card: " + text(card, R.id.card_view_text) + " | u/" + text(card, R.id.card_view_user_id)
                    + " | score " + text(card, R.id.card_view_score_num) + " | " + text(card, R.id.card_view_comments_num)
                    + " comments | " + text(card, R.id.card_view_time_stamp));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
