/*
 * Checks the full photo screen. Once the wall holds a header and a grid for each day computed by
 * photoDays, the first header must read today or the date, and the first grid must have four
 * columns and as many items as that day's photos. The fixture's pull must then rebuild the wall. A
 * device without photos must show the empty view.
 */
package com.norvira.magparents.ui.magneo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.utils.DateUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureDetailsActivityTest {

    @Test
    public void showsEveryDaysGridInFourColumnsAndPullReloads() throws Exception {
        MagneoFixture.manage("magneo.photos@example.com", "MAG10001");
        PictureDetailsActivity photos = Robolectric.buildActivity(PictureDetailsActivity.class).setup().get();
        LinearLayout wall = photos.findViewById(R.id.picture_content);
        Map<String, Integer> days = MagneoFixture.photoDays("MAG10001");
        // Two children per day, so this waits until every day's header and grid exist.
        TestSupport.idle(() -> wall.getChildCount() == 2 * days.size());

        assertEquals("\u201c Lily \u201d " + photos.getString(R.string.magnifying), MagneoFixture.text(photos, R.id.tv_topBar_Title));
        String first = days.keySet().iterator().next();
        // Here the header itself is the TextView, whereas the manager screen's header holds a
        // txt_time child.
        assertEquals(first.equals(DateUtils.getTodayDate()) ? photos.getString(R.string.today) : first, ((TextView) wall.getChildAt(0)).getText().toString());
        GridView grid = (GridView) wall.getChildAt(1);
        assertEquals(4, grid.getNumColumns());
        // The first grid's item count must match the photo count of the first day.
        assertEquals((int) days.get(first), grid.getAdapter().getCount());

        MagneoFixture.pullReloadsWall(photos, wall, days.size());
    }

    @Test
    public void aDeviceWithoutPhotosShowsTheEmptyState() throws Exception {
        MagneoFixture.manage("magneo.photos.empty@example.com", "MAG10003");
        PictureDetailsActivity photos = Robolectric.buildActivity(PictureDetailsActivity.class).setup().get();
        TestSupport.idle(() -> photos.findViewById(R.id.ll_no_photo).getVisibility() == View.VISIBLE);
    }
}
