/*
 * Maps layout resource ids to their generated binding classes, turns layout root tags back into
 * layout resource ids, and turns binding variable ids into their names. The three lookups do not
 * call one another: getDataBinder works from a layout id, getLayoutId from a tag string, and
 * convertBrIdToString from an index into a fixed name table.
 */
package android.databinding;

import android.view.View;

import com.bralefen.video.databinding.ActivityPlayerBinding;
import com.bralefen.video.databinding.FragmentPlayerBinding;
import com.bralefen.video.databinding.ItemFollowBinding;
import com.bralefen.video.databinding.ItemHomeItemBinding;
import com.bralefen.video.databinding.ItemHomeNearbyBinding;
import com.bralefen.video.databinding.ItemVideoChatBinding;
import com.bralefen.video.databinding.PlayerVideoLayerBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 18;
  public DataBinderMapper() {
  }
  /**
   * Picks the generated binding class whose layout matches layoutId and hands it the root view and
   * the component. Any id outside the seven listed layouts falls through to null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case com.bralefen.video.R.layout.activity_player:
        return ActivityPlayerBinding.bind(view, bindingComponent);
      case com.bralefen.video.R.layout.fragment_player:
        return FragmentPlayerBinding.bind(view, bindingComponent);
      case com.bralefen.video.R.layout.item_follow:
        return ItemFollowBinding.bind(view, bindingComponent);
      case com.bralefen.video.R.layout.item_home_item:
        return ItemHomeItemBinding.bind(view, bindingComponent);
      case com.bralefen.video.R.layout.item_home_nearby:
        return ItemHomeNearbyBinding.bind(view, bindingComponent);
      case com.bralefen.video.R.layout.item_video_chat:
        return ItemVideoChatBinding.bind(view, bindingComponent);
      case com.bralefen.video.R.layout.player_video_layer:
        return PlayerVideoLayerBinding.bind(view, bindingComponent);
    }
    // Null means the layout has no generated binding here, so callers must handle it instead of
    // casting.
    return null;
  }
  /**
   * The multi-root variant maps no layouts and returns null for every input.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    return null;
  }
  /**
   * Turns a root tag such as "layout/item_follow_0" into its layout resource id. Null or
   * unrecognised tags give 0.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Switching on the hash picks one candidate quickly, and the equals check inside each case
    // confirms it, because different strings can share a hash. A tag whose hash matches a case
    // label but whose text differs hits break and ends up returning 0.
    final int code = tag.hashCode();
    switch(code) {
      case 1092254173: {
        if(tag.equals("layout/activity_player_0")) {
          return com.bralefen.video.R.layout.activity_player;
        }
        break;
      }
      case -658103364: {
        if(tag.equals("layout/fragment_player_0")) {
          return com.bralefen.video.R.layout.fragment_player;
        }
        break;
      }
      case -128071511: {
        if(tag.equals("layout/item_follow_0")) {
          return com.bralefen.video.R.layout.item_follow;
        }
        break;
      }
      case 731497085: {
        if(tag.equals("layout/item_home_item_0")) {
          return com.bralefen.video.R.layout.item_home_item;
        }
        break;
      }
      case -1819210583: {
        if(tag.equals("layout/item_home_nearby_0")) {
          return com.bralefen.video.R.layout.item_home_nearby;
        }
        break;
      }
      case -275009708: {
        if(tag.equals("layout/item_video_chat_0")) {
          return com.bralefen.video.R.layout.item_video_chat;
        }
        break;
      }
      case -830355995: {
        if(tag.equals("layout/player_video_layer_0")) {
          return com.bralefen.video.R.layout.player_video_layer;
        }
        break;
      }
    }
    return 0;
  }
  /**
   * Uses the id directly as an index into sKeys, with range checks. For example, id 2 gives
   * "model", while -1 or 4 gives null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
    private static class InnerBrLookup {
    /**
     * The position of each name is its id, so inserting or reordering entries changes what every
     * id maps to.
     */
    static String[] sKeys = new String[] {
        "_all",
        "adapter",
        "model",
        "presenter"};
  }
}
