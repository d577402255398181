package com.norvira.magparents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.LastWallBean;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.XUtilsImageUtils;

import java.util.List;

/**
 * One day's photos as square cells. Type 0 is the three-column wall of the management screen
 * (15 px padding, 30 px between columns), type 1 the four-column wall of the photo screen
 * (15 px padding, 10 px between columns); the cell side fills the screen width accordingly.
 */
public class AlbumAdapter extends BaseAdapter {

    private List<LastWallBean.DataBean> list;
    private LayoutInflater inflater;
    private int cellSize;

    public AlbumAdapter(Context context, List<LastWallBean.DataBean> list, int type) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        int width = CommonUtils.getWindowsWidth(context);
        if (type == 0) {
            cellSize = (width - 2 * 15 - 2 * 30) / 3;
        } else {
            cellSize = (width - 2 * 15 - 3 * 10) / 4;
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv_album;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        }
        iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
        XUtilsImageUtils.displayImage(iv_album, list.get(position).accessUrl, R.drawable.album_default, false);
        return convertView;
    }
}
