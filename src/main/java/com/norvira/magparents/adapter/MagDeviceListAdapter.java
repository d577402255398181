package com.norvira.magparents.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.NoFastClickUtils;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.utils.XUtilsImageUtils;
import com.norvira.magparents.widget.EditeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list. Flag "1" shows an arrow; any other flag shows a bind-notice button that pushes a
 * notification for that contact through the app API.
 */
public class MagDeviceListAdapter extends BaseAdapter {
    private Context context;
    private List<PullEasemobContactsBean.DataBean> mList;
    private List<PullEasemobContactsBean.DataBean> magNeoList;
    private Handler handler;
    private EditeDialog editeDialog;
    private String username;
    private String token;

    /**
     * Token and user name are read once here; later changes to them are not seen by this adapter.
     */
    public MagDeviceListAdapter(Context context, Handler handler) {
        this.context = context;
        this.token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        this.username = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        this.handler = handler;
    }

    /**
     * Keeps the given list in mList and copies it into magNeoList, which the views use. The list
     * must be non-null. There is no notify; the caller triggers the redraw.
     */
    public void add(List<PullEasemobContactsBean.DataBean> dataBeen) {
        mList = dataBeen;
        if (magNeoList == null) {
            magNeoList = new ArrayList<>();
        }
        magNeoList.clear();
        magNeoList.addAll(mList);
    }

    /**
     * Adds one contact unless an equal one is present. It does not notify.
     */
    public void add(PullEasemobContactsBean.DataBean dataBean) {
        if (magNeoList == null) {
            magNeoList = new ArrayList<>();
        }
        if (!magNeoList.contains(dataBean)) {
            magNeoList.add(dataBean);
        }
    }

    /**
     * Returns the backing list itself, which is null before the first add.
     */
    public List<PullEasemobContactsBean.DataBean> getMagNeoList() {
        return magNeoList;
    }

    @Override
    public int getCount() {
        return null == magNeoList ? 0 : magNeoList.size();
    }

    /**
     * Returns the position itself, not the bean.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (magNeoList.get(position) == null) {
            return null;
        }
        LogUtil.i("pullneo-->", magNeoList.get(position).toString());
        final PullEasemobContactsBean.DataBean dataBean = magNeoList.get(position);
        MagNeoDeviceViewHolder groupHolder;
        if (convertView == null) {
            groupHolder = new MagNeoDeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mag_device, parent, false);
            groupHolder.image = (ImageView) convertView.findViewById(R.id.imageAvatr);
            groupHolder.text = (TextView) convertView.findViewById(R.id.textNickName);
            groupHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            groupHolder.tvNoticeBind = (TextView) convertView.findViewById(R.id.tvNoticeBind);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (MagNeoDeviceViewHolder) convertView.getTag();
        }
        XUtilsImageUtils.displayImage(groupHolder.image, dataBean.avatarUrl, R.drawable.user_bg, true);
        groupHolder.text.setText(TextUtils.isEmpty(dataBean.NickName) ? context.getResources().getString(R.string.nickname_null) : dataBean.NickName);
        // flag must be non-null here; only "1" counts as the arrow state.
        if (dataBean.flag.equals("1")) {
            groupHolder.ivArrow.setVisibility(View.VISIBLE);
            groupHolder.tvNoticeBind.setVisibility(View.GONE);
        } else {
            groupHolder.ivArrow.setVisibility(View.GONE);
            groupHolder.tvNoticeBind.setVisibility(View.VISIBLE);
            // Set on each bind so the click uses this row's dataBean.
            groupHolder.tvNoticeBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick filters out rapid repeated taps.
                    if (!NoFastClickUtils.isFastClick()) {
                        // The context must be an Activity for this cast. The arguments are user
                        // name, token, device id, EasemobId and the platform string "android".
                        NeoApplication.getInstance().getAppAction().pushInformation(new ProgressSubscriber<Object>(pushInformationListener, (Activity) MagDeviceListAdapter.this.context),
                                username, token, dataBean.did, dataBean.EasemobId, "android");
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Success opens the confirm dialog. Failure sends message 712 to the handler and shows the
     * server message as a toast.
     */
    private SubscriberOnNextListener pushInformationListener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object o) {
            LogUtil.i("pushInformationListener--", "onSuccess");
            showDialog();
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("pushInformationListener--", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            // 712 is the same message the dialog's confirm button sends, so the handler gets it on
            // both paths.
            handler.sendEmptyMessage(712);
            ToastUtil.showToast(ex.getMessage());
        }
    };

    /**
     * Builds a new dialog on each success and replaces the field. Cancel only dismisses it;
     * confirm dismisses it and then sends 712.
     */
    private void showDialog() {
        editeDialog = new EditeDialog((Activity) context, null, null, false);
        editeDialog.setCanceleDialogCallback(new EditeDialog.Dialogcallback() {
            @Override
            public void dialogdo(String s) {
                editeDialog.dismiss();
            }
        }, NeoApplication.getInstance().resources().getString(R.string.dialog_btn_cancel));
        editeDialog.setEnsureDialogCallback(new EditeDialog.Dialogcallback() {
            @Override
            public void dialogdo(String s) {
                editeDialog.dismiss();
                handler.sendEmptyMessage(712);
            }
        }, context.getString(R.string.dialog_btn_confirm));

        editeDialog.show();
    }

    private class MagNeoDeviceViewHolder {
        private ImageView image;
        private TextView text;
        private ImageView ivArrow;
        private TextView tvNoticeBind;
    }
}
