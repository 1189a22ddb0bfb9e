package com.tortelix.live.recorder.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norletia.sdk.utils.PaperType;
import com.tortelix.live.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaperTypeViewTest {

    @Test
    public void clickingATileChecksItAndReportsItsType() {
        PaperTypeView view = new PaperTypeView(RuntimeEnvironment.getApplication());
        final int[] chosen = {-1};
        final String[] name = {null};
        view.setOnItemChick((value, scaleStr) -> { chosen[0] = value; name[0] = scaleStr; });

        view.findViewById(R.id.paper_16_9_p).performClick();

        assertEquals(PaperType.PORTRAIT_16_9.value(), chosen[0]);
        assertEquals("16:9 portrait", name[0]);
        TextView label = (TextView) view.findViewById(R.id.paper_16_9_p).findViewById(R.id.tv_name);
        assertEquals("16:9 portrait", label.getText().toString());
    }
}
