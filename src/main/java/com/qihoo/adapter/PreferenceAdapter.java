/*
 * Builds a two-level list of settings rows from an XML resource and serves it to a list widget:
 * each row is a category, which subclasses draw either as a title row or as a row holding the
 * category's items. Parsing happens in a constructor, or again through parserXml, and fills the
 * category list that getCount, getItem and the view-type methods read. Subclasses create the views
 * and call updateViewHolder for each item. That method binds text, icons and the check box, and
 * registers this adapter as the box's check-change listener. Clicks routed to onClick on views
 * tagged with a ViewHolder, and check changes, go to the registered listeners. A click nobody
 * consumes, on an item with a target class, opens that activity.
 */
package com.qihoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class PreferenceAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra key under which onClick passes an item's fromId to the activity it launches.
     */
    public static final String FROM = "from";
    /**
     * Receives user actions; onItemClick returning true marks the click as handled, so onClick
     * does not launch the item's targetClass.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int id);
        void onCompoundButtonCheckedChanged(CompoundButton buttonView, int id, boolean isChecked);
    }
    
    /**
     * Supplies live state while rows are bound: compoundButtonIsChecked gives each check box's
     * state by item id, and onSetText may fill the summary itself.
     */
    public interface OnItemUpdateListener {
        boolean compoundButtonIsChecked(int id);
        boolean onSetText(TextView summaryTextView, int id);
    }
    
    protected OnItemClickListener mItemClickListener;
    protected OnItemUpdateListener mItemUpdateListener;
    /**
     * One entry per list row, filled by doParserXml; it stays null until a START_DOCUMENT event is
     * seen, and getCount then reports 0.
     */
    private ArrayList<PreferenceCategory> mPreference;
    /**
     * When true, clicks and check changes are logged at error level.
     */
    private boolean DEBUG = false;

    /**
     * Per-row view references filled by subclasses; onClick acts only on a clicked view whose tag
     * is a ViewHolder, and it reads the item that updateViewHolder stored here.
     */
    public static class ViewHolder {
        public TextView mTitleTextView;
        public TextView mSummaryTextView;
        public CheckBox mSwitch;

        public PreferenceItem item;
    }
    
    /**
     * One list row. Items are collected only while titleResId is 0, so a category carrying a title
     * attribute ends up with no items and is drawn as a title row.
     */
    public class PreferenceCategory {
        public ArrayList<PreferenceItem> mCategory = new ArrayList<PreferenceItem>();
        public int titleResId;
        
        /**
         * Reads only the title attribute; getAttributeResourceValue yields 0 when the value is not
         * a resource reference, which leaves the category untitled.
         */
        public void Parser(XmlResourceParser xmlParser) {
            for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
                String childTagName = xmlParser.getAttributeName(i);
                if ("title".equals(childTagName)) {
                    titleResId = xmlParser.getAttributeResourceValue(i, 0);
                }
            }
        }

        public int getCount() {
            return mCategory != null ? mCategory.size() : 0;
        }
        
        public boolean contains(PreferenceItem item) {
            return mCategory != null && item != null && mCategory.contains(item);
        }
        
        public void remove(PreferenceItem item) {
            if (mCategory != null && item != null) {
                mCategory.remove(item);
            }
        }
        
        public void add(PreferenceItem item) {
            if (mCategory != null && item != null) {
                mCategory.add(item);
            }
        }
        
        public PreferenceItem get(int index) {
            // Returns null for any index outside 0..getCount()-1 instead of throwing.
            return getCount() > index && index >= 0 && mCategory != null ? mCategory.get(index) : null;
        }
    }
    
    /**
     * One setting parsed from a Preference, CheckBoxPreference or TitlePreference tag; showCheck
     * and titleItem come from the tag name, all other fields from attributes.
     */
    public class PreferenceItem {
        public int id = 0;
        public int fromId = 0;
        public int iconResId = 0;
        public int titleResId = 0;
        public int summaryResId = 0;
        public Class<?> targetClass = null;
        public boolean showNext = false;
        public boolean showCheck = false;
        public boolean titleItem = false;
        void Parser(XmlResourceParser xmlParser) {
            for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
                String childTagName = xmlParser.getAttributeName(i);
                if ("id".equals(childTagName)) {
                    String childTagValue = xmlParser.getAttributeValue(i);
                    // The raw value must be a decimal integer, otherwise Integer.parseInt throws
                    // NumberFormatException, which is not among the exceptions the constructors
                    // and parserXml catch.
                    id = Integer.parseInt(childTagValue);
                } else if ("title".equals(childTagName)) {
                    // These resource attributes resolve to 0 when the value is a plain literal;
                    // for summary, icon and from, 0 later means no summary text, no icon and no
                    // extra.
                    titleResId = xmlParser.getAttributeResourceValue(i, 0);
                } else if ("summary".equals(childTagName)) {
                    summaryResId = xmlParser.getAttributeResourceValue(i, 0);
                } else if ("icon".equals(childTagName)) {
                    iconResId = xmlParser.getAttributeResourceValue(i, 0);
                } else if ("from".equals(childTagName)) {
                    fromId = xmlParser.getAttributeResourceValue(i, 0);
                } else if ("targetClass".equals(childTagName)) {
                    String childTagValue = xmlParser.getAttributeValue(i);
                    if (childTagValue != null) {
                        try {
                            // Needs a fully qualified class name. If the class cannot be loaded,
                            // the stack trace is printed and targetClass stays null, so a click on
                            // the row launches nothing.
                            targetClass = Class.forName(childTagValue);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("showNext".equals(childTagName)) {
                    String childTagValue = xmlParser.getAttributeValue(i);
                    // Boolean.parseBoolean gives true only for "true" in any letter case; anything
                    // else, null included, gives false.
                    showNext = Boolean.parseBoolean(childTagValue);
                }
            }
        }
    }
    
    public PreferenceAdapter(Resources rs, int resId) {
        parserXml(rs, resId);
    }
    
    /**
     * Takes over the parser and closes it in every case; XML and I/O errors are only printed,
     * leaving whatever categories were built before the failure.
     */
    public PreferenceAdapter(final XmlResourceParser  xmlResParser) {
        try {
            doParserXml(xmlResParser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xmlResParser.close();
        }
    }
    
    public void setDebug(boolean debug) {
        DEBUG = debug;
    }
    
    /**
     * Can be called again to load another resource; the new START_DOCUMENT event replaces the
     * category list, so earlier rows are dropped.
     */
    public void parserXml(Resources rs, int resId) {
        XmlResourceParser xmlParser = rs.getXml(resId);
        try {
            doParserXml(xmlParser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xmlParser.close();
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
    
    public void setOnItemUpdateListener(OnItemUpdateListener listener) {
        mItemUpdateListener = listener;
    }
    
    /**
     * Makes a single pass over the pull-parser events, keeping at most one open category and one
     * open item. Start tags create them, and end tags attach the item to its category and the
     * category to mPreference. Rows therefore follow document order.
     */
    private void doParserXml(final XmlResourceParser xmlParser) throws XmlPullParserException, IOException {
        PreferenceItem preference = null;
        PreferenceCategory preferenceCategory = null;
        int event = xmlParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_DOCUMENT:
                mPreference = new ArrayList<PreferenceCategory>();
                break;

            case XmlPullParser.START_TAG:
                String tagName = xmlParser.getName();
                if ("PreferenceCategory".equals(tagName)) {
                    preferenceCategory = new PreferenceCategory();
                    preferenceCategory.Parser(xmlParser);
                } else if ("CheckBoxPreference".equals(tagName)) {
                    preference = new PreferenceItem();
                    preference.showCheck = true;
                } else if ("Preference".equals(tagName)) {
                    preference = new PreferenceItem();
                } else if ("TitlePreference".equals(tagName)) {
                    preference = new PreferenceItem();
                    preference.titleItem = true;
                }
                
                // Runs for every start tag met while an item is open, so attributes of any tag
                // nested inside an item are also read into that item.
                if (preference != null) {
                    preference.Parser(xmlParser);
                }
                break;
                
            case XmlPullParser.END_TAG:
                String childName = xmlParser.getName();
                if ("PreferenceCategory".equals(childName)) {
                    // Example: an untitled category holding two Preference tags is added here with
                    // getCount 2, while a titled one is added with getCount 0.
                    mPreference.add(preferenceCategory);
                    preferenceCategory = null;
                } else if ("CheckBoxPreference".equals(childName) || "Preference".equals(childName)
                        || "TitlePreference".equals(childName)) {
                    // Items under a titled category are dropped, which keeps that row a pure title
                    // row of view type 0.
                    if (preferenceCategory.titleResId == 0) {
                        preferenceCategory.add(preference);
                    }
                    
                    // Clearing the item stops later start tags, such as the next category, from
                    // having their attributes parsed into it.
                    preference = null;
                }
                break;
            }
            event = xmlParser.next();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the category's item count, so rows with equal counts share recycled
        // views; an out-of-range position gives type 0.
        PreferenceCategory pc = (PreferenceCategory) getItem(position);
        return pc != null ? pc.getCount() : 0;
    }
    
    /**
     * One type for each item count a row can have, title rows (0) included.
     */
    @Override
    public int getViewTypeCount() {
        // Starts at 1 so an empty adapter still reports a usable type count. Example: rows holding
        // 0, 2 and 3 items give types 0, 2 and 3, and the loop returns 4.
        int count = 1;
        for (int i = 0; i < getCount(); i++) {
            count = Math.max(count, getItemViewType(i) + 1);
        }
        return count;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreferenceCategory pc = (PreferenceCategory) getItem(position);
        // A positive type is passed on to getItemView as its type argument, and type 0 selects
        // getTitleView.
        int type = getItemViewType(position);
        return type > 0 ? getItemView(convertView, parent, pc, type) : 
            getTitleView(convertView, parent, pc);
    }

    /**
     * Subclass hooks: getTitleView draws a category with no items, getItemView draws a category
     * with items, and getShowNextIconDrawable supplies the trailing icon for showNext items.
     */
    protected abstract View getTitleView(View convertView, ViewGroup parent, PreferenceCategory pc);
    protected abstract View getItemView(View convertView, ViewGroup parent, PreferenceCategory pc, int type);
    protected abstract Drawable getShowNextIconDrawable(Context context);
    
    /**
     * Binds one item into a holder. Holders are recycled, so each branch below resets what the
     * other branch may have set on an earlier bind.
     */
    protected void updateViewHolder(ViewHolder viewHolder, PreferenceItem item) {
        viewHolder.mTitleTextView.setText(item.titleResId);
        if (item.showNext) {
            // setCompoundDrawables draws a drawable only within its existing bounds, so the
            // drawable returned by getShowNextIconDrawable needs its bounds set already.
            viewHolder.mSummaryTextView.setCompoundDrawables(null, null, getShowNextIconDrawable(viewHolder.mSummaryTextView.getContext()), null);
        } else {
            viewHolder.mSummaryTextView.setCompoundDrawables(null, null, null, null);
        }
        onSetSummaryText(viewHolder, item);
        
        Resources res = viewHolder.mSummaryTextView.getContext().getApplicationContext().getResources();
        // Only positive ids are loaded; 0, from a literal or missing icon attribute, yields no
        // icon.
        Drawable drawable = item.iconResId > 0 ? res.getDrawable(item.iconResId) : null;
        if (drawable != null) {
            // Sized to its minimum size because setCompoundDrawables does not set bounds itself.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        
        viewHolder.mTitleTextView.setCompoundDrawables(drawable, null, null, null);
        if (item.showCheck) {
            viewHolder.mSwitch.setVisibility(View.VISIBLE);
            // Detaching the listener first keeps the setChecked restore below from firing
            // onCheckedChanged. Otherwise a recycled box would report a change the user never
            // made, tagged with the item it showed before.
            viewHolder.mSwitch.setOnCheckedChangeListener(null);
            viewHolder.mSwitch.setChecked(mItemUpdateListener != null ? 
                    mItemUpdateListener.compoundButtonIsChecked(item.id) : false);
            viewHolder.mSwitch.setTag(item);
            viewHolder.mSwitch.setOnCheckedChangeListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the check box's space in the row layout.
            viewHolder.mSwitch.setVisibility(View.INVISIBLE);
            // A null tag makes onCheckedChanged ignore this box.
            viewHolder.mSwitch.setTag(null);
        }
        // Read by onClick to find which item a clicked row shows.
        viewHolder.item = item;        
    }
    
    /**
     * Overridable. By default it shows the summary resource unless the listener supplies the text,
     * and it clears the text when there is no summary so a recycled view keeps no old text.
     */
    protected void onSetSummaryText(ViewHolder viewHolder, PreferenceItem item) {
        if (item.summaryResId > 0) {
            boolean ret = false;
            if (mItemUpdateListener != null) {
                // Returning true keeps whatever text the listener set.
                ret =  mItemUpdateListener.onSetText(viewHolder.mSummaryTextView, item.id);
            }
            
            if (!ret) {
                viewHolder.mSummaryTextView.setText(item.summaryResId);
            }
        } else {
            viewHolder.mSummaryTextView.setText(null);
        }
    }
    
    @Override
    public int getCount() {
        // 0 when no document has been parsed.
        return mPreference == null ? 0 : mPreference.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for positions at or beyond the size, which getItemViewType turns into type 0.
        return mPreference != null && mPreference.size() > position ? 
                mPreference.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row positions are the only ids, so they shift when the category list is reparsed.
        return position;
    }
    
    /**
     * Returns whether the listener consumed the click; with no listener this is false, which lets
     * onClick go on to launch targetClass.
     */
    protected boolean onItemClick(View v, int id) {
        if (DEBUG) Log.e(getClass().getSimpleName(), "onItemClick View = " + v + " itemId = " + String.valueOf(id));
        return mItemClickListener != null ? mItemClickListener.onItemClick(v, id) : false;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            Object object = v.getTag();
            if (object != null) {
                if (object instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) object;
                    if (viewHolder.item != null 
                            && !onItemClick(v, viewHolder.item.id)
                            && viewHolder.item.targetClass != null) {
                        Intent intent = new Intent(v.getContext(), viewHolder.item.targetClass);
                        if (viewHolder.item.fromId > 0) {
                            intent.putExtra(FROM, viewHolder.item.fromId);
                        }
                        v.getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the PreferenceItem set in updateViewHolder; boxes on non-check rows have a
        // null tag and are ignored.
        Object object = buttonView.getTag();
        if (object != null) {
            if (object instanceof PreferenceItem) {
                PreferenceItem item = (PreferenceItem) object;
                onCompoundButtonCheckedChanged(buttonView, item.id, isChecked);
            }
        }
    }

    /**
     * Overridable hook that forwards to the click listener before the optional debug log.
     */
    protected void onCompoundButtonCheckedChanged(CompoundButton buttonView, int id, boolean checked) {
        if (mItemClickListener != null) {
            mItemClickListener.onCompoundButtonCheckedChanged(buttonView, id, checked);
        }
        
        if (DEBUG) Log.e(getClass().getSimpleName(), 
                "Button id = " + String.valueOf(id) + " status = "+ String.valueOf(checked));
    }    
}
