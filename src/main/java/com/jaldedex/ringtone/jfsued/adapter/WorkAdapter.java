/*
 * Lists media items with their name and the time their file was last changed, formatted as
 * year-month-day hour:minute.
 */
package com.jaldedex.ringtone.jfsued.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zendarel.media.picker.model.MediaModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import phygros.hodjfvnf.com.jfsued.www.R;

public class WorkAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private final SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);


    public WorkAdapter() {
        super(R.layout.item_work);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        holder.setText(R.id.tv_item1,item.getName());
        // The file time is read from disk on every bind. A missing file gives 0, which shows as
        // the epoch date 1970-01-01 shifted by the device time zone.
        final long lastModified = new File(item.getPath()).lastModified();
        holder.setText(R.id.tv_item2,mSdf.format(new Date(lastModified)));
    }
}
