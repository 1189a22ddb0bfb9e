/*
 * Drives a RecyclerView of rooms from a RoomMo list, choosing a header, an add entry, a room row
 * or a trailing load-more row for each position from the CheckType, isLoadMore and
 * processingEndPosition. List indexes equal row positions, so in OPEN_RECORDER mode the entries at
 * 0, 1 and processingEndPosition are never drawn as rooms. Room rows open a room, show a delete
 * bar on long press, and pass deletes and uploads to the OnItemClickListener. Upload progress
 * returns through each ContentViewHolder's onUploadingListener methods, which share upLoadMaps
 * with binding and clicks and find rows by the local_path tag in the RecyclerView from
 * setMyRoomFragment.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.CreateRoomActivity;
import com.tortelix.live.recorder.ui.WhiteBoardActivity20;
import com.tortelix.live.recorder.ui.video.PlayVideoActivity;
import com.tortelix.live.recorder.util.DateFormat;
import com.tortelix.live.recorder.util.ImageLoaderUtil;
import com.tortelix.live.recorder.widget.AutoFrameView;
import com.tortelix.live.recorder.widget.AutoImageView;
import com.tortelix.live.recorder.widget.CircleImageView;
import com.tortelix.live.recorder.widget.XxbToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any other code gets a room row.
     */
    public static final int HEAD_VIEW = 0;
    public static final int MINE_CONTENT_VIEW = 1;
    public static final int LOAD_MORE = 3;
    public static final int ADD_WHITE_VIEW = 2;
    /**
     * Upload limit: the upload icon's click refuses a new upload once upLoadMaps holds this many
     * paths, so with 1 only one room uploads at a time.
     */
    public static final int MAX_UPLOAD_SIZE = 1;
    private Context mContext;
    private List<RoomMo> datas;
    /**
     * Adapter position whose delete bar is shown; -1 means no row shows it.
     */
    private int delPosition = -1;
    /**
     * Built only in initDelPopWindow; its delete button reads the target position from the content
     * view's tag.
     */
    private PopupWindow mDelpopUpWindow;
    private OnItemClickListener listener;
    //上传内容
    private Map<String, Float> upLoadMaps;
    /**
     * When true, getItemCount adds one row past the list for the load-more spinner.
     */
    private boolean isLoadMore = false;
    private MainTabFragment.CheckType dataType;
    /**
     * Position of the second header in OPEN_RECORDER mode, and the exclusive end of the index
     * range getUploadPosition searches by path. While it is 0 it coincides with the first header,
     * so only one header shows.
     */
    private int processingEndPosition;
    private MyRoomFragment roomFragment;
    private RecyclerView recyclerView;

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later edits show after a notify
     * call.
     */
    public RoomListAdapter(Context mContext, MainTabFragment.CheckType type, List<RoomMo> datas) {
        this.mContext = mContext;
        this.datas = datas;
        dataType = type;
    }

    /**
     * The fragment is needed to start the whiteboard and create-room screens for result; the
     * RecyclerView is needed by onUpdatePercent, which stores and draws no progress without it.
     */
    public void setMyRoomFragment(MyRoomFragment myRoomFragment, RecyclerView recyclerView) {
        roomFragment = myRoomFragment;
        this.recyclerView = recyclerView;
    }

    /**
     * Also creates a fresh, empty upLoadMaps, the map from a room's local_path to its upload
     * percent; until this runs the map is null, and a second call forgets uploads already
     * recorded.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        upLoadMaps = new HashMap<>();
    }

    /**
     * Finds the row of a room whose upload ended. It first uses the list's own lookup; if that
     * fails it compares non-empty local_path values at indexes 0 to processingEndPosition - 1.
     * Example: processingEndPosition 5 and an entry at index 3 with the same path but not found by
     * indexOf gives 3. Returns -1 when neither matches, including when roomMo.local_path is null.
     */
    private int getUploadPosition(RoomMo roomMo) {
        int position = datas.indexOf(roomMo);
        if (position < 0) {
            for (int i = 0; i < processingEndPosition; i++) {
                if (!TextUtils.isEmpty(datas.get(i).local_path)) {
                    if (datas.get(i).local_path.equals(roomMo.local_path)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * getItemViewType reads this on every call, so set it before notifying the adapter of the new
     * layout.
     */
    public void setProcessingEndPosition(int processingEndPosition) {
        this.processingEndPosition = processingEndPosition;
    }


    /**
     * Inflates the layout for the view type; inflating with a null parent means the root's layout_
     * attributes from XML are not applied.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEAD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_head, null);
            holder = new HeadViewHolder(view);
        } else if (viewType == ADD_WHITE_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_add_white, null);
            holder = new NewClassViewHolder(view);
        } else if (viewType == LOAD_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_load_more, null);
            holder = new LoadMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_main, null);
            holder = new ContentViewHolder(view);
        }
        return holder;

    }


    /**
     * Checks run in order: the last row is load-more whenever isLoadMore is set, then
     * OPEN_RECORDER places headers at 0 and processingEndPosition and the add entry at 1, and
     * every other position is a room. Example: OPEN_RECORDER, processingEndPosition 4, seven rows,
     * no load-more gives header, add, room, room, header, room, room.
     */
    @Override
    public int getItemViewType(int position) {
        if (isLoadMore && position == (getItemCount() - 1)) {
            return LOAD_MORE;
        }
        if (dataType == MainTabFragment.CheckType.OPEN_RECORDER) {
            if (position == 0 || position == processingEndPosition) {
                return HEAD_VIEW;
            } else if (position == 1) {
                return ADD_WHITE_VIEW;
            }
        }
        return MINE_CONTENT_VIEW;
    }


    /**
     * Re-derives the view type from the position, so each cast below matches the holder
     * onCreateViewHolder made for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case MINE_CONTENT_VIEW:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // Owners' avatars are hidden in OPEN_RECORDER mode and shown in the other lists.
                if (dataType == MainTabFragment.CheckType.OPEN_RECORDER) {
                    contentViewHolder.ivUserIcon.setVisibility(View.GONE);
                } else {
                    contentViewHolder.ivUserIcon.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(datas.get(position).name)) {
                    contentViewHolder.tvTitle.setVisibility(View.VISIBLE);
                    contentViewHolder.tvTitle.setText(datas.get(position).name);
                } else {
                    contentViewHolder.tvTitle.setVisibility(View.GONE);
                }
                // The second text line is show_time in OPEN_RECORDER mode and the owner's nickname
                // otherwise; a positive local_time then overrides either with a formatted date.
                if (dataType == MainTabFragment.CheckType.OPEN_RECORDER) {
                    if (!TextUtils.isEmpty(datas.get(position).show_time)) {
                        contentViewHolder.tvDate.setVisibility(View.VISIBLE);
                        contentViewHolder.tvDate.setText(datas.get(position).show_time);
                    } else {
                        contentViewHolder.tvDate.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(datas.get(position).nickname)) {
                        contentViewHolder.tvDate.setVisibility(View.VISIBLE);
                        contentViewHolder.tvDate.setText(datas.get(position).nickname);
                    } else {
                        contentViewHolder.tvDate.setVisibility(View.GONE);
                    }
                }
                if (datas.get(position).local_time > 0) {
                    contentViewHolder.tvDate.setVisibility(View.VISIBLE);
                    contentViewHolder.tvDate.setText(DateFormat.getDateString(datas.get(position).local_time, mContext));
                }
                // Only the row at delPosition shows its delete bar, so redrawing a row hides any
                // bar that belongs elsewhere.
                if (position == delPosition) {
                    contentViewHolder.llDel.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.llDel.setVisibility(View.GONE);
                }
                // The path tag lets onUpdatePercent find this row in the RecyclerView even after
                // the holder has been reused.
                contentViewHolder.rlAutoParent.setTag(datas.get(position).local_path);
                ImageLoaderUtil.loadImage(contentViewHolder.autoView, datas.get(position).background_img_url, R.color.white);
                ImageLoaderUtil.loadImage(contentViewHolder.ivUserIcon, datas.get(position).avatar_url, R.drawable.default_icon);
                // Rooms of the two plain types never show progress or the upload icon.
                switch (datas.get(position).roomType) {
                    case LOCAL_DATA:
                        contentViewHolder.autoView.setUploading(false);
                        contentViewHolder.ivUpload.setVisibility(View.GONE);
                        break;
                    case SERVER_DATA:
                        contentViewHolder.autoView.setUploading(false);
                        contentViewHolder.ivUpload.setVisibility(View.GONE);
                        break;
                    case LOCAL_DATA_UPLOAD:
                        // A path in upLoadMaps means an upload is running, so the saved percent is
                        // drawn; otherwise the upload icon shows only when there is a local path
                        // to upload. The null check covers a map not yet created by
                        // setOnItemClickListener.
                        if (upLoadMaps != null && upLoadMaps.containsKey(datas.get(position).local_path)) {
                            contentViewHolder.ivUpload.setVisibility(View.GONE);
                            contentViewHolder.autoView.setPercentage((upLoadMaps.get(datas.get(position).local_path)));
                            contentViewHolder.autoView.setUploading(true);
                        } else {
                            if (!TextUtils.isEmpty(datas.get(position).local_path)) {
                                contentViewHolder.autoView.setUploading(false);
                                contentViewHolder.ivUpload.setVisibility(View.VISIBLE);
                            } else {
                                contentViewHolder.autoView.setUploading(false);
                                contentViewHolder.ivUpload.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
                break;
            case HEAD_VIEW:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Position 0 is the drafts header with no divider; the header at
                // processingEndPosition is the finished header with a divider.
                if (position == 0) {
                    headViewHolder.viewLine.setVisibility(View.GONE);
                    headViewHolder.tvHead.setText(mContext.getString(R.string.drafts_str));
                } else {
                    headViewHolder.viewLine.setVisibility(View.VISIBLE);
                    headViewHolder.tvHead.setText(mContext.getString(R.string.finished_str));
                }
                break;
            case LOAD_MORE:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                // The image's drawable must be an AnimationDrawable for this cast; the animation
                // is started on every bind.
                AnimationDrawable drawable = (AnimationDrawable) loadMoreViewHolder.ivLoadMore.getDrawable();
                drawable.start();
                break;
        }
    }

    /**
     * Adds or removes the trailing row, so the whole list is refreshed.
     */
    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty; with isLoadMore set the count is one more, so an empty list
     * still shows the spinner.
     */
    @Override
    public int getItemCount() {
        int dataSize = 0;
        if (datas != null) {
            dataSize = datas.size();
        }

        return isLoadMore ? dataSize + 1 : dataSize;
    }

    /**
     * Holds one room row and also serves as the progress listener handed to onUploadRoom. Its
     * progress callbacks find the row by tag or position instead of using their own fields, since
     * the holder may show another room by the time they run.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder implements onUploadingListener {
        @Bind(R.id.rl_auto_parent)
        RelativeLayout rlAutoParent;
        @Bind(R.id.auto_image)
        AutoImageView autoView;
        @Bind(R.id.iv_upload)
        ImageView ivUpload;
        @Bind(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.tv_del)
        TextView tvDel;
        @Bind(R.id.ll_del)
        AutoFrameView llDel;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // Fields must be bound before the listeners below use them.
            ButterKnife.bind(this, itemView);
            autoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is used directly as the index into datas. Server rooms
                    // always play; a local upload room opens the whiteboard only when no upload
                    // for its path is running and a fragment is set.
                    switch (datas.get(getLayoutPosition()).roomType) {
                        case SERVER_DATA:
                            PlayVideoActivity.startPlayVideoActivity(mContext, datas.get(getLayoutPosition()), true);
                            break;
                        case LOCAL_DATA_UPLOAD:
                            if (!upLoadMaps.containsKey(datas.get(getLayoutPosition()).local_path) && roomFragment != null) {
                                WhiteBoardActivity20.startWhiteBoardActivity20ForResult(roomFragment, datas.get(getLayoutPosition()), MyRoomFragment.WHITE_BOARD_CODE);
                            }
                            break;
                    }
                }
            });
            autoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only these lists allow deleting. Refreshing every row moves the bar: the old
                    // row hides it and the pressed row shows it. Returning false leaves the long
                    // press unconsumed.
                    if (dataType == MainTabFragment.CheckType.OPEN_RECORDER || dataType == MainTabFragment.CheckType.HISTORY
                            || dataType == MainTabFragment.CheckType.COLLECTION) {
                        delPosition = getLayoutPosition();
                        notifyDataSetChanged();
                    }
                    return false;
                }
            });
            llDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the bar and redraws only this row.
                    delPosition = -1;
                    notifyItemChanged(getLayoutPosition());
                }
            });
            tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Server rooms and local rooms go to different listener methods; afterwards
                    // the bar is closed and all rows are redrawn.
                    if (datas.get(getLayoutPosition()).roomType == RoomMo.RoomMoType.SERVER_DATA) {
                        if (listener != null) {
                            listener.onDelServer(getLayoutPosition(), datas.get(getLayoutPosition()));
                        }
                    } else {
                        if (listener != null) {
                            listener.onDelLocal(getLayoutPosition(), datas.get(getLayoutPosition()));
                        }
                    }
                    delPosition = -1;
                    notifyDataSetChanged();
                }
            });
            ivUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Enforces MAX_UPLOAD_SIZE: with one path already in the map, size 1 >= 1
                        // and a toast refuses. Otherwise the path is put with 0 before the
                        // listener starts, so a rebind shows progress and later taps count this
                        // upload.
                        if (upLoadMaps.size() >= MAX_UPLOAD_SIZE) {
                            XxbToast.showShortToast(mContext.getString(R.string.max_upload, MAX_UPLOAD_SIZE));
                        } else {
                            upLoadMaps.put(datas.get(getLayoutPosition()).local_path, 0f);
                            listener.onUploadRoom(datas.get(getLayoutPosition()), ContentViewHolder.this);
                        }
                    }
                }
            });
        }

        /**
         * Stores the percent even when the row is off screen, so a later bind restores it; when
         * the row is visible, draws the percent directly and hides the upload icon.
         */
        @Override
        public void onUpdatePercent(RoomMo roomMo, float percent) {
            if (recyclerView != null) {
                RelativeLayout parentView = (RelativeLayout) recyclerView.findViewWithTag(roomMo.local_path);
                upLoadMaps.put(roomMo.local_path, percent);
                if (parentView != null) {
                    View uploadIconView = parentView.findViewById(R.id.iv_upload);
                    AutoImageView autoImageView = (AutoImageView) parentView.findViewById(R.id.auto_image);
                    autoImageView.setPercentage(percent);
                    autoImageView.setUploading(true);
                    autoImageView.invalidate();
                    // The icon is hidden and its parent redrawn only while it is still visible, so
                    // repeated updates skip that work.
                    if (uploadIconView.getVisibility() == View.VISIBLE) {
                        uploadIconView.setVisibility(View.GONE);
                        parentView.invalidate();
                    }
                }
            }
        }

        /**
         * Failure, cancel and create-room failure all clear the upload state through
         * removeUploadState, so the row shows its upload icon again.
         */
        @Override
        public void onUploadFail(RoomMo mo) {
            removeUploadState(mo);
            XxbToast.showLongToast(mContext.getString(R.string.upload_fail));
        }

        @Override
        public void onCancel(RoomMo mo) {
            removeUploadState(mo);
        }

        /**
         * Frees the path's slot so another upload may start; the row is not redrawn here.
         */
        @Override
        public void onSuccess(RoomMo mo) {
            upLoadMaps.remove(mo.local_path);
            XxbToast.showLongToast(mContext.getString(R.string.upload_success));
        }

        @Override
        public void onCreateRoomFail(RoomMo mo) {
            removeUploadState(mo);
            XxbToast.showLongToast(mContext.getString(R.string.create_room_failed));
        }

        /**
         * Removes the path and rebinds its row, found through getUploadPosition because this
         * holder may no longer show that room.
         */
        private void removeUploadState(RoomMo mo) {
            upLoadMaps.remove(mo.local_path);
            int position = getUploadPosition(mo);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    public int getDelPosition() {
        return delPosition;
    }

    /**
     * Only the previously selected row is redrawn here; the row at the new value updates on its
     * next bind.
     */
    public void setDelPosition(int delPosition) {
        int tempPosition = this.delPosition;
        this.delPosition = delPosition;
        notifyItemChanged(tempPosition);
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.view_line)
        View viewLine;
        @Bind(R.id.tv_head)
        TextView tvHead;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The add entry's click starts CreateRoomActivity from the fragment, so the result returns to
     * the fragment with CREATE_ROOM_CODE.
     */
    class NewClassViewHolder extends RecyclerView.ViewHolder {

        public NewClassViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomFragment != null) {
                        roomFragment.startActivityForResult(new Intent(roomFragment.getActivity(), CreateRoomActivity.class), MyRoomFragment.CREATE_ROOM_CODE);
                    }
                }
            });
        }
    }


    /**
     * Sets up a focusable popup whose delete button reads the row position from the content view's
     * tag, which must hold an Integer, routes server and local rooms to different listener
     * methods, then dismisses itself.
     */
    private void initDelPopWindow() {
        View mDelPopView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_del_pop, null);
        mDelPopView.findViewById(R.id.tv_del)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) mDelpopUpWindow.getContentView().getTag();
                        if (datas.get(position).roomType == RoomMo.RoomMoType.SERVER_DATA) {
                            if (listener != null) {
                                listener.onDelServer(position, datas.get(position));
                            }
                        } else {
                            if (listener != null) {
                                listener.onDelLocal(position, datas.get(position));
                            }
                        }
                        mDelpopUpWindow.dismiss();
                    }
                });


        mDelpopUpWindow = new PopupWindow(mDelPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDelpopUpWindow.setContentView(mDelPopView);
        mDelpopUpWindow.setTouchable(true);
        mDelpopUpWindow.setOutsideTouchable(true);
        // A background, even an empty one, is set together with outside touchability so a touch
        // outside the popup can dismiss it.
        mDelpopUpWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mDelpopUpWindow.getContentView().setFocusableInTouchMode(true);
        mDelpopUpWindow.getContentView().setFocusable(true);
    }


    /**
     * Callbacks to the owning screen; onUploadRoom receives the row's holder so the upload can
     * report progress and its end back to the adapter.
     */
    public interface OnItemClickListener {
        public void onUploadRoom(RoomMo roomMo, onUploadingListener listener);

        public void onDelServer(int position, RoomMo data);

        public void onDelLocal(int position, RoomMo data);
    }

    /**
     * Upload events for one room; every method receives the room so the adapter can find its row
     * by local_path.
     */
    public interface onUploadingListener {
        public void onUpdatePercent(RoomMo roomMo, float percent);

        public void onUploadFail(RoomMo mo);

        public void onCancel(RoomMo mo);

        public void onSuccess(RoomMo mo);

        public void onCreateRoomFail(RoomMo mo);
    }

    /**
     * Holds the animated spinner image of the load-more row.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_load_more)
        ImageView ivLoadMore;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
