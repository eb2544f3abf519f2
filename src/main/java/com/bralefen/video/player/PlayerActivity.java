package com.bralefen.video.player;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bralefen.video.R;
import com.bralefen.video.databinding.ActivityPlayerBinding;
import com.bralefen.video.model.HomeItemBean;

import java.util.List;

/**
 * The vertical video feed: one page per video of the list it is started with, swiped up and down,
 * opened at the tapped one.
 */
public class PlayerActivity extends AppCompatActivity {
    /** The feed's list of HomeItemBean, as a Serializable. */
    public static final String KEY_DATA = "data";
    /** The index of the tapped video. */
    public static final String KEY_POSITION = "position";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPlayerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_player);
        VerticalPagerAdapter adapter = new VerticalPagerAdapter(getSupportFragmentManager());
        adapter.setData((List<HomeItemBean>) getIntent().getSerializableExtra(KEY_DATA));
        binding.viewpager.setAdapter(adapter);
        binding.viewpager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0), false);
    }
}
