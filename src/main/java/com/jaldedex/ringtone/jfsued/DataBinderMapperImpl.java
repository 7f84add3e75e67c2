/*
 * Maps layout resource ids and view tags to data binding classes for six layouts. layoutIdMap
 * turns a resource id into a local index from 1 to 6. getDataBinder switches on that index and
 * builds the matching binding only when the root view's tag is the expected "layout/<name>_0"
 * string; otherwise it throws. getLayoutId goes the other way, from tag to resource id, through
 * LayoutIdHolder, and convertBrIdToString reads BrIdHolder. Mappers from two libraries are
 * returned as dependencies.
 */
package com.jaldedex.ringtone.jfsued;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaldedex.ringtone.jfsued.databinding.DialogCommonCloseBindingImpl;
import com.jaldedex.ringtone.jfsued.databinding.DialogConfirmDeleteBindingImpl;
import com.jaldedex.ringtone.jfsued.databinding.DialogGridViewBindingImpl;
import com.jaldedex.ringtone.jfsued.databinding.DialogWaitingBindingImpl;
import com.jaldedex.ringtone.jfsued.databinding.ItemFunctionChoiceBindingImpl;
import com.jaldedex.ringtone.jfsued.databinding.ItemMusicInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import phygros.hodjfvnf.com.jfsued.www.R;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 means
   * the layout is not one of these six.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(6);

  static {
    layoutIdMap.put(R.layout.dialog_common_close, 1);
    layoutIdMap.put(R.layout.dialog_confirm_delete, 2);
    layoutIdMap.put(R.layout.dialog_grid_view, 3);
    layoutIdMap.put(R.layout.dialog_waiting, 4);
    layoutIdMap.put(R.layout.item_function_choice, 5);
    layoutIdMap.put(R.layout.item_music_info, 6);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.dialog_waiting gives 4. A layout that is not in the map gives 0, skips
    // the whole block and returns null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with an untagged root is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Calling equals on the constant means a tag that is not a String just fails the match
          // and reaches the exception below.
          if("layout/dialog_common_close_0".equals(tag)) {
            return new DialogCommonCloseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_close is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/dialog_confirm_delete_0".equals(tag)) {
            return new DialogConfirmDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_confirm_delete is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/dialog_grid_view_0".equals(tag)) {
            return new DialogGridViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_grid_view is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/dialog_waiting_0".equals(tag)) {
            return new DialogWaitingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_waiting is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/item_function_choice_0".equals(tag)) {
            return new ItemFunctionChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_function_choice is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/item_music_info_0".equals(tag)) {
            return new ItemMusicInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_music_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag give 0, the same value that means "no layout".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIdsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup. For a known layout, the first view must
    // still carry a tag. No layout here has a multi-view case, so every other path also ends at
    // null.
    if(views == null || views.length == 0) {
      return null;
    }
    final int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int brId) {
    // SparseArray.get returns null for an id that is not in the table, for example 2.
    return BrIdHolder.brNames.get(brId);
  }

  /**
   * Nested holder class, so the name table is built on the first call to convertBrIdToString and
   * not when the mapper class loads.
   */
  private static class BrIdHolder {
    static final SparseArray<String> brNames = new SparseArray<String>(2);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "data");
    }
  }

  /**
   * Built lazily in the same way. Its keys are exactly the tag strings that getDataBinder checks,
   * so both methods agree on the six layouts.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(6);

    static {
      layoutIdsByName.put("layout/dialog_common_close_0", R.layout.dialog_common_close);
      layoutIdsByName.put("layout/dialog_confirm_delete_0", R.layout.dialog_confirm_delete);
      layoutIdsByName.put("layout/dialog_grid_view_0", R.layout.dialog_grid_view);
      layoutIdsByName.put("layout/dialog_waiting_0", R.layout.dialog_waiting);
      layoutIdsByName.put("layout/item_function_choice_0", R.layout.item_function_choice);
      layoutIdsByName.put("layout/item_music_info_0", R.layout.item_music_info);
    }
  }
}
