/*
 * Builds PreferenceAdapter's rows from the preference_usersdk XML and checks both the structure it
 * reads and the events it routes. The Adapter subclass supplies the title and item views. It fills
 * one shared ViewHolder through updateViewHolder, so the test can inspect the last item that was
 * bound. Listeners on the adapter log clicks and switch changes into events and supply summaries
 * and check states. The test compares counts, view types, parsed items, drawn text and finally the
 * event log.
 */
package com.qihoo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PreferenceAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds clicks as "click id;" and switch changes as "switch id checked;", in the order they
     * occur.
     */
    private final StringBuilder events = new StringBuilder();

    /** Rows as a preference screen draws them: a title, or a category's items with a switch. */
    class Adapter extends PreferenceAdapter {
        /**
         * Every item reuses this one holder, so after drawing it holds the views of the category's
         * last item.
         */
        final ViewHolder holder = new ViewHolder();

        Adapter() {
            // The rows come from this XML resource. The test reads the counts straight after
            // construction, with no further setup.
            super(context.getResources(), R.xml.preference_usersdk);
        }

        protected View getTitleView(View convertView, ViewGroup parent, PreferenceCategory pc) {
            TextView title = new TextView(context);
            title.setText(pc.titleResId);
            return title;
        }

        protected View getItemView(View convertView, ViewGroup parent, PreferenceCategory pc, int type) {
            LinearLayout rows = new LinearLayout(context);
            // Each pass binds fresh views through updateViewHolder and tags the same row with the
            // same holder. A click on the row therefore reports the last item bound.
            for (int i = 0; i < pc.getCount(); i++) {
                holder.mTitleTextView = new TextView(context);
                holder.mSummaryTextView = new TextView(context);
                holder.mSwitch = new CheckBox(context);
                updateViewHolder(holder, pc.get(i));
                rows.setTag(holder);
                rows.setOnClickListener(this);
            }
            return rows;
        }

        /**
         * An empty ColorDrawable is enough, because the test never inspects the icon.
         */
        protected Drawable getShowNextIconDrawable(Context c) {
            return new ColorDrawable();
        }
    }

    @Test
    public void theXmlBecomesTitleAndItemRowsThatReportClicksAndSwitches() {
        Adapter adapter = new Adapter();
        adapter.setOnItemClickListener(new PreferenceAdapter.OnItemClickListener() {
            public boolean onItemClick(View view, int id) {
                events.append("click ").append(id).append(';');
                return true;
            }

            public void onCompoundButtonCheckedChanged(CompoundButton buttonView, int id, boolean isChecked) {
                events.append("switch ").append(id).append(' ').append(isChecked).append(';');
            }
        });
        adapter.setOnItemUpdateListener(new PreferenceAdapter.OnItemUpdateListener() {
            public boolean compoundButtonIsChecked(int id) {
                return false;
            }

            public boolean onSetText(TextView summaryTextView, int id) {
                // Every item gets a summary. The return value is true only for id 2, the last
                // item, and that is the summary the test reads.
                summaryTextView.setText("item " + id);
                return id == 2;
            }
        });
        // There are two adapter rows: the category title at position 0 and one row of items at
        // position 1. Of the three view types, these rows use 0 and 2.
        assertEquals(2, adapter.getCount());
        assertEquals(3, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        // Drawing position 0 goes through getTitleView, which shows the category's title resource.
        assertEquals("通知", ((TextView) adapter.getView(0, null, null)).getText().toString());

        PreferenceAdapter.PreferenceCategory items = (PreferenceAdapter.PreferenceCategory) adapter.getItem(1);
        // Item 1 shows a check switch and item 2 shows a next arrow. get returns null past the
        // last item rather than throwing.
        PreferenceAdapter.PreferenceItem sound = items.get(0);
        assertEquals(1, sound.id);
        assertEquals(true, sound.showCheck);
        assertEquals(2, items.get(1).id);
        assertEquals(true, items.get(1).showNext);
        assertNull(items.get(2));

        // Drawing position 1 binds both items in turn, which leaves the holder on item 2.
        View row = adapter.getView(1, null, null);
        assertEquals("关注通知", adapter.holder.mTitleTextView.getText().toString());
        assertEquals("item 2", adapter.holder.mSummaryTextView.getText().toString());
        // The click reports id 2, the item of the holder the row is tagged with.
        row.performClick();
        // After the holder is rebound to the sound item, checking its switch is logged with id 1
        // and true.
        adapter.updateViewHolder(adapter.holder, sound);
        adapter.holder.mSwitch.setChecked(true);
        assertEquals("click 2;switch 1 true;", events.toString());
    }
}
