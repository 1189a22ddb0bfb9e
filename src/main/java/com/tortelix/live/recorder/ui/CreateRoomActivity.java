/*
 * Collects the settings for a new local room and hands them back to the caller as an activity
 * result. onCreate binds the views and picks the language tag, and initData then fills in the
 * name, category and paper size from stored preferences. One of three panels is shown at a time:
 * the main form, the category list or the paper picker, swapped by onClick and by choices made in
 * the list or in PaperTypeView. The category list comes from a per-language cache or, failing
 * that, from the API. The chosen category id is held as the tag of tvRoomTypeData until save reads
 * it. Save returns a RoomMo extra with RESULT_OK, and cancel returns RESULT_CANCELED.
 */
package com.tortelix.live.recorder.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletia.sdk.utils.PaperType;
import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.RoomGetCategoryListResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.mo.TypeMo;
import com.tortelix.live.recorder.mo.UserMo;
import com.tortelix.live.recorder.ui.base.BaseActivity;
import com.tortelix.live.recorder.util.CommonUtil;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.PaperTypeView;
import com.tortelix.live.recorder.widget.XxbToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered as the PaperTypeView listener in onCreate, so paper choices arrive through
 * onItemClick.
 */
public class CreateRoomActivity extends BaseActivity implements PaperTypeView.OnItemClickListener {

    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.et_room_name)
    EditText etRoomName;
    @Bind(R.id.et_room_detail)
    EditText etRoomDetail;
    @Bind(R.id.rl_room_type)
    RelativeLayout rlRoomType;
    @Bind(R.id.frame_content)
    LinearLayout frameContent;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.iv_arrow)
    ImageView ivArrow;
    @Bind(R.id.tv_room_type_data)
    TextView tvRoomTypeData;
    @Bind(R.id.ll_content)
    FrameLayout llContent;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.ll_list)
    LinearLayout llList;
    /**
     * Key under which createRoomLocal puts the RoomMo into the result Intent; the caller reads the
     * room back with the same key.
     */
    public static final String INTENT_ROOM_DATA_MO = "INTENT_ROOM_DATA_MO";
    @Bind(R.id.tv_paper_data)
    TextView tvPaperData;
    @Bind(R.id.rl_paper_type)
    RelativeLayout rlPaperType;
    @Bind(R.id.paper_view)
    PaperTypeView paperView;
    @Bind(R.id.iv_paper_arrow)
    ImageView ivPaperArrow;
    @Bind(R.id.ic_arrow_back)
    ImageView icArrowBack;
    @Bind(R.id.ic_paper_back)
    ImageView icPaperBack;
    @Bind(R.id.ll_paper)
    LinearLayout llPaper;

    private RoomMo mRoomMo;
    private CategoryAdapter mAdapter;
    /**
     * Index into dataTypeList of the row that shows the check icon; -1 means no row is checked,
     * because it matches no adapter position.
     */
    private int checkPosition = -1;
    /**
     * Time of the last accepted save click in milliseconds; its starting value of 0 lets the first
     * click pass isFastDoubleClick.
     */
    private long lastClickTime;
    /**
     * Language tag used as the API parameter and as the key for the cached categories and the
     * default category; onCreate switches it to en when CommonUtil.isZh returns false.
     */
    private String lang = "zh-Hans";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so that a touch outside the window does not close the
        // screen when it is shown as a dialog.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_create_room);
        // Binding must come before the listener registration below, since paperView stays null
        // until this call.
        ButterKnife.bind(this);
        paperView.setOnItemClickListener(this);
        if (!CommonUtil.isZh(this)) {
            lang = "en";
        }
        // initData uses etRoomName and tvRoomTypeData, so it has to run after binding.
        initData();
    }

    private static final int MAX_LENGTH = 30;

    // Counts non-ASCII characters as two
    public int getRegExpLength(String validateStr) {
        // Each character outside 0x00-0xff becomes two asterisks and so counts as two. For
        // example, ten Chinese characters plus five Latin letters give 25.
        String temp=validateStr.replaceAll("[^\\x00-\\xff]","**");
        return temp.length();
    }

    private void initData(){
        etRoomName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

                // With MAX_LENGTH at 30, fifteen wide characters fit exactly, but a sixteenth
                // gives 32 and triggers the trim.
                if (getRegExpLength(s.toString())>MAX_LENGTH)
                {

                    // setText drops the last character and fires this watcher again, so the trim
                    // repeats one character at a time until the counted length is at most 30.
                    etRoomName.setText(s.toString().substring(0, etRoomName.getText().toString().length()-1));

                    // Puts the cursor back at the end of the trimmed text.
                    etRoomName.setSelection(etRoomName.getText().toString().length());

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        UserMo user = PrefAppStore.getUserInfo(this);
        if(user != null) {
            // The default name is formatted from the nickname and the current date, and the cursor
            // is placed after it. Without stored user info the field stays empty, and save is
            // refused until the user types a name.
            String defaultRoomName = getResources().getString(R.string.default_room_name,user.nickname,getDefaultDate());
            etRoomName.setText(defaultRoomName);
            etRoomName.setSelection(etRoomName.getText().toString().length());
        }

        // The stored default category is kept per language. Its id goes into the tag, where
        // getCategory and createRoomLocal look for it. With none stored, the tag stays null and
        // the room is saved without a category.
        TypeMo mo = PrefAppStore.getDefaultCategory(this, lang);
        if(mo != null){
            tvRoomTypeData.setText(mo.name);
            tvRoomTypeData.setTag(mo.id);
        }

        int paperType = PrefAppStore.getDefaultPaper(this);
        // A stored value of 0 means no paper size was saved. Landscape A5 is then used, but that
        // default is not written back to preferences.
        if(paperType != 0){
            selectPaperType = paperType;
            tvPaperData.setText(PaperType.valueOf(this,paperType));
        }else{
            selectPaperType = PaperType.LANDSCAPE_A_5.value();
            tvPaperData.setText(PaperType.valueOf(this,selectPaperType));
        }
    }

    private String getDefaultDate(){
        // Formats the current time as an eight-digit year, month and day string. The fixed locale
        // keeps the output the same whatever the device locale is.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return myFmt.format(System.currentTimeMillis());
    }

    @OnClick({R.id.tv_cancel, R.id.tv_save,R.id.rl_room_type,R.id.rl_paper_type,R.id.ic_arrow_back,R.id.ic_paper_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_save:
                // A save click creates the room only when it comes 800 ms or more after the last
                // accepted click.
                if(!isFastDoubleClick())
                    createRoomLocal();
                break;
            case R.id.rl_room_type:
                showRoomTypeList();
                break;
            case R.id.rl_paper_type:
                showPaperType();
                break;
            case R.id.ic_arrow_back:
                hideRoomTypeList();
                break;
            case R.id.ic_paper_back:
                // Leaving the paper picker this way keeps the previous selectPaperType.
                llPaper.setVisibility(View.GONE);
                frameContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    public boolean isFastDoubleClick() {
        boolean flag;
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - lastClickTime;
        // Rejected clicks do not update lastClickTime, so the gap is always measured from the last
        // accepted click. For example, if a click is accepted at 1000 ms, a tap at 1500 is
        // rejected, but a tap at 1900 is accepted because its gap from 1000 is 900. The zero lower
        // bound also lets a click through when the clock has moved backwards.
        if (0 < timeD && timeD < 800) {
            // 短时间内按钮多次触发
            flag = true;
        } else {
            lastClickTime = nowTime;
            flag = false;
        }
        return flag;
    }

    /**
     * Paper type value stored with the room; 0 means unset, and initData replaces it with a real
     * choice.
     */
    private int selectPaperType;

    private void showPaperType(){
        frameContent.setVisibility(View.GONE);
        llPaper.setVisibility(View.VISIBLE);

        // Pre-checks the current choice in the picker when it opens.
        if(selectPaperType != 0) {
            paperView.setCheck(selectPaperType);
        }
    }

    private void showRoomTypeList(){
        // The adapter is created only on the first open. Later opens reuse the list already loaded
        // and ask for it again only while none has loaded.
        llList.setVisibility(View.VISIBLE);
        if(mAdapter == null) {
            mAdapter = new CategoryAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
        if(dataTypeList == null) {
            getCategory();
        }
        frameContent.setVisibility(View.GONE);
    }

    private void hideRoomTypeList(){
        llList.setVisibility(View.GONE);
        frameContent.setVisibility(View.VISIBLE);
    }

    /**
     * Categories shown in the list, shared by the adapter, the row click handler and
     * getCheckPosition. It stays null until the cache or the API supplies a non-empty list.
     */
    List<TypeMo> dataTypeList;


    public void getCategory(){
        // Keeps the cache key in the callback equal to the language the request was sent with.
        final String finalLang = lang;
        List<TypeMo> categoryList = PrefAppStore.getRoomCategory(this,finalLang);
        // The cached list is preferred, and the API is asked only when nothing non-empty is stored
        // for this language.
        if(categoryList != null && categoryList.size() > 0) {
            dataTypeList = categoryList;
            // Maps the selected category id to a row so that this row shows the check icon; an id
            // missing from the list leaves checkPosition at -1.
            if(tvRoomTypeData.getTag() != null) {
                String id = (String) tvRoomTypeData.getTag();
                checkPosition = getCheckPosition(id);
            }

            mAdapter.notifyDataSetChanged();
        }else{
            App.apiService(NodeApiService.class).roomGetCategoryList(lang).enqueue(new BaseCallBack<RoomGetCategoryListResp>(){
                @Override
                public void onResponse(Call<RoomGetCategoryListResp> call, Response<RoomGetCategoryListResp> response) {
                    // An empty response leaves the list empty and writes nothing to the cache, so
                    // the next open asks the API again.
                    if(response != null && response.body() != null && response.body().data.size() > 0){
                        dataTypeList = response.body().data;
                        if(tvRoomTypeData.getTag() != null) {
                            String id = (String) tvRoomTypeData.getTag();
                            checkPosition = getCheckPosition(id);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Caches the list under the request language so that later opens skip the
                        // network.
                        PrefAppStore.setRoomCategory(CreateRoomActivity.this, finalLang,dataTypeList);
                    }
                }

                @Override
                public void onFailure(Call<RoomGetCategoryListResp> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public Context getDialogContext() {
                    return CreateRoomActivity.this;
                }


            });
        }
    }

    private void createRoomLocal(){
        String roomName = etRoomName.getText().toString();

        // Only an empty name is refused: the description may be empty and the category may be
        // null.
        if(TextUtils.isEmpty(roomName)) {
            XxbToast.showShortToast(getString(R.string.room_name_empty));
            return;
        }

        mRoomMo = new RoomMo();
        mRoomMo.roomType = RoomMo.RoomMoType.LOCAL_DATA_UPLOAD;
        // The category id comes from the tag set by initData or by a row click.
        mRoomMo.category = (String) tvRoomTypeData.getTag();
        mRoomMo.description = etRoomDetail.getText().toString();
        mRoomMo.name = roomName;
        mRoomMo.paper_type = selectPaperType;
        mRoomMo.local_time = System.currentTimeMillis();

        Intent data = new Intent();
        data.putExtra(
                INTENT_ROOM_DATA_MO, mRoomMo);
        // Returning RESULT_OK with the RoomMo extra is the only path that hands a room back to the
        // caller.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(int paperType, String paperTypeName) {
        llPaper.setVisibility(View.GONE);
        frameContent.setVisibility(View.VISIBLE);
        tvPaperData.setText(paperTypeName);
        selectPaperType = paperType;
        PrefAppStore.setDefaultPaper(this,paperType);
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params declared on the row's root are
            // not applied.
            return new CategoryViewHolder(getLayoutInflater().inflate(R.layout.item_category_view,null));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            holder.tvName.setText(dataTypeList.get(position).name);

            // Rows are reused, so every row other than checkPosition must hide the check
            // explicitly.
            if(position == checkPosition){
                holder.ivCheck.setVisibility(View.VISIBLE);
            }else{
                holder.ivCheck.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until dataTypeList is set, so onBindViewHolder never indexes a
            // null list.
            return dataTypeList != null ? dataTypeList.size() : 0;
        }
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.iv_check)
        ImageView ivCheck;
        @Bind(R.id.tv_name)
        TextView tvName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // getLayoutPosition gives the row's current position, and that position is used to
            // index dataTypeList.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRoomTypeList();
                    String data = dataTypeList.get(getLayoutPosition()).name;
                    // The chosen category is saved as the default for the current language, and
                    // its id replaces the tag that save reads. The whole list is then redrawn so
                    // the check moves to this row.
                    PrefAppStore.setDefaultCategory(CreateRoomActivity.this, dataTypeList.get(getLayoutPosition()),lang);
                    tvRoomTypeData.setTag(dataTypeList.get(getLayoutPosition()).id);
                    tvRoomTypeData.setText(data);
                    checkPosition = getLayoutPosition();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Linear scan that returns the first index whose id equals the given one, or -1 when none
     * does. It needs dataTypeList set and a non-null id, which both callers ensure before calling.
     */
    public int getCheckPosition(String id){
        int position = -1;
        for (int i = 0; i < dataTypeList.size(); i++) {
            if(id.equals(dataTypeList.get(i).id)){
                position = i;
                break;
            }
        }
        return position;
    }
}
