/*
 * Hosts a libgdx whiteboard game inside an Android fragment and connects it to a background
 * writing service. onCreate reads the role and paper size from the arguments, sets the shared
 * standard dimensions and builds the service with an intent that carries a ResultReceiver.
 * onCreateView then creates the game, embeds its view and turns writing on. Service results reach
 * ReadingMsgReceiver and are re-posted to CommandHandler, which starts and stops recording and
 * passes on state changes and timer ticks. Page moves, clears and screenshots are queued through
 * postRunnable. initRegion turns the board size held in the static maxWidth and maxHeight into the
 * static scale and offset fields.
 */
package com.melravan.wb20;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.aldavan.proto.WBImageModel;
import com.aldavan.proto.WbProto3;
import com.melravan.R;
import com.melravan.utils.Constants;
import com.melravan.utils.Utils;
import com.melravan.wb20.android.BaseFragment;
import com.melravan.wb20.android.WbEventRelay;
import com.melravan.wb20.hub.WBInterface;
import com.melravan.wb20.service.WBWritingFileService20;

public class DrawFragment2 extends BaseFragment {

	public static final String TAG = "DrawFragment2";
 
	private WbEventRelay eventRelay;

	public RelativeLayout container;// 承载画板的容器
	/**
	 * Field initializers run in textual order, so this handler exists before _readingMsgReceiver
	 * below captures it. The no-argument Handler binds to the Looper of the thread that constructs
	 * the fragment.
	 */
	public CommandHandler _commandHandler = new CommandHandler(); // 消息处理对象
	/**
	 * Recomputed by initRegion and copied into both dx and dy there.
	 */
	private float _scale = 1; // 初始比例
	private ReadingMsgReceiver _readingMsgReceiver = new ReadingMsgReceiver(
			_commandHandler); // 跟服务后台通信的接受消息对象
	
	private int mPaperWidth;
	private int mPaperHeight;
	/**
	 * Default role, replaced in onCreate by the "role" argument. Its value is also passed to the
	 * game as the record mode, which CommandHandler branches on.
	 */
	private int mRole = 2; // 角色

	// 常量 drawmode
	public static final int ITEM_PEN = 0;
	/**
	 * Draw-mode ids are consecutive from 0, so ITEM_TOTAL equals the number of modes (5). The
	 * color and width groups below follow the same pattern.
	 */
	public static final int ITEM_LASER = ITEM_PEN + 1;
	public static final int ITEM_ERASER = ITEM_LASER + 1;
	public static final int ITEM_ALBUM = ITEM_ERASER + 1;
	public static final int ITEM_TRASH = ITEM_ALBUM + 1;
	public static final int ITEM_TOTAL = ITEM_TRASH + 1;

	// 常量 color
	public static final int BLACK = 0;
	public static final int RED = BLACK + 1;
	public static final int BLUE = RED + 1;
	public static final int COLOR_TOTAL = BLUE + 1;

	// 常量 width
	public static final int SMALL = 0;
	public static final int MID = SMALL + 1;
	public static final int BIG = MID + 1;
	public static final int WIDTH_TOTAL = BIG + 1;

	public static final int BLE = 7;
	
	AlertDialog _alertDialog;
	private AlertDialog.Builder _alertBuilder;

	/**
	 * Static, so every instance and any other class reading them share one value. initRegion
	 * always sets dx and dy equal, so scaling is uniform.
	 */
	public static float dy = 1.0f; // 纵坐标的比例因子
	public static float dx = 1.0f; // 横坐标的比例因子

	public static float dy_added = 0; // 纵坐标上的偏移量
	public static float dx_added = 0; // 横坐标上的偏移量

	/**
	 * Must hold the board size before initRegion runs, because both ratios and the scale are
	 * derived from them.
	 */
	public static int maxWidth = 0; // 画板的宽度
	public static int maxHeight = 0; // 画板的高度

	private RelativeLayout _loadingRL; // 加载进度布局
	View _canvasView; // gdx的内容

	boolean initLayout = true;
	/**
	 * Set in onCreate to true when the paper is square or taller than wide.
	 */
	boolean initPotrait = true;

	public void sendWBMSg(String msg, int cmd) {
		sendMsg(msg, cmd);
	}

	/**
	 * 
	 * 把图片交给画板生成图片命令
	 * 
	 * @param image
	 */
	public void sendPicMsg(WBImageModel image) {
		// wbGame is created in onCreateView, so this must not be called before the view exists.
		wbGame.createImageCommand(image);
	}

	@Override
	public void exit() {
	}

	@Override
	public void setLoading(boolean isLoading) {
		loading = isLoading;
		if (bar != null) {
			bar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
	}
 
	/**
	 * 向后台服务发送添加PDF文件的命令
	 */
	public void sendAddPDF(String string) {
		// Nests three messages: the WLFile carrying the URI is serialized into a FILE-type
		// WLCreateElement, which is serialized into a CREATE_ELEMENT WLCommand.
		WbProto3.WLCreateElement.Builder elBuilder = WbProto3.WLCreateElement.newBuilder();
		elBuilder.setType(WbProto3.WLCreateElement.Type.FILE);
		WbProto3.WLFile.Builder builder = WbProto3.WLFile.newBuilder();
		builder.setUri(string);
		elBuilder.setElementData(builder.build().toByteString());
		WbProto3.WLCommand.Builder cBuilder = WbProto3.WLCommand.newBuilder();
		cBuilder.setType(WbProto3.WLCommand.Type.CREATE_ELEMENT);
		cBuilder.setCommandData(elBuilder.build().toByteString());
		// When no service instance exists, the command is silently dropped.
		WBWritingFileService20 service = WBWritingFileService20.getInstance();
		if (service != null) {
			service.sendWBMsg(this, cBuilder.build(), 0);
		}
	}

	/**
	 * 切换黑板的绘制模式
	 * 
	 */
	public void setDrawMode(int type) {
		wbGame.setDisplayMode(type);
	}

	/**
	 * 当画笔发生变化时，可以改变画笔和橡皮擦的宽度和颜色
	 */
	public void setToolType(int colorIndex, int widthIndex) {
		Color color = Utils.getGdxColorByPos(colorIndex);
		// Width indexes are 0-based and the pen takes 1-based sizes, so SMALL (0) becomes 1 and
		// BIG (2) becomes 3. The last argument is true only when colorIndex is -1.
		wbGame.setPenStyle(Utils.gdxToAndroidColor(color), widthIndex + 1, (colorIndex == -1));
	}

	@Override
	public void onPageChanged(int currentPage, int newPage, int pageCount, int timeStamp, boolean isNewPage) {
		super.onPageChanged(currentPage, newPage, pageCount, timeStamp, isNewPage);
		// The base class handles the page change first. Only in PDF mode is the PDF-specific page
		// handling added.
		if (isPDFMode()) {
			onPDFPageChanged(newPage);
		} 
	}

	public void resetWhiteboard() {
		clearAllPage();
		clearBgPics();
		clearAllScreenBuffer();
		endPageData(0);
	}

	public void startRecord(boolean waitStart) {
		// Guarded because wbGame is only built in onCreateView, while service state events can
		// arrive earlier.
		if (wbGame != null) {
			wbGame.startTempRecording(waitStart);
		}
	}

	public void stopRecord() {
		if (wbGame != null) {
			wbGame.stopTempRecording();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Defaults apply when a key is absent: role 2, paper 1080 x 1920. getArguments() is
		// expected to return a bundle.
		mRole = bundle.getInt("role", 2);
		mPaperWidth = bundle.getInt("paper_width", 1080);
		mPaperHeight = bundle.getInt("paper_height", 1920);
		// The standard size is normalized so the short side is always the width. For example,
		// paper 1920 x 1080 gives STANDARD_WIDTH 1080 and STANDARD_HEIGHT 1920, with initPotrait
		// false. These are static values shared across the app.
		Constants.STANDARD_WIDTH = mPaperWidth < mPaperHeight?mPaperWidth:mPaperHeight;
		Constants.STANDARD_HEIGHT = mPaperWidth < mPaperHeight?mPaperHeight:mPaperWidth;
		if (mPaperWidth > mPaperHeight) {
			initPotrait = false;
		} else {
			initPotrait = true;
		}
		// The service is built with the ResultReceiver before any view exists, so the handler can
		// receive results early.
		initService(mRole);
	}

	/**
	 * 主界面的是libgdx写的，framework里面的只是外面粘贴的那一层布局和对应画板的适配
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.draw_board20_landscape, null);
		this.container = (RelativeLayout) root.findViewById(R.id.canvasView);
		mRole = getArguments().getInt("role", 2);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		eventRelay = new WbEventRelay(this);
		wbGame = new WhiteboardGame(eventRelay,
				  4,  getActivity()
						.getApplicationContext());
		// The role also becomes the game's record mode, which selects the branch taken in
		// CommandHandler for EVENT_STATE.
		wbGame.setRecordMode(mRole);
		_canvasView = initializeForView(wbGame, cfg);
		_loadingRL = (RelativeLayout) root.findViewById(R.id.progress_rl);
		// Assigning a click listener, even null, makes the overlay clickable. Touches on it are
		// therefore consumed while it is visible and do not reach the board beneath.
		_loadingRL.setOnClickListener(null); 
		setProgressBar(_loadingRL);
		// The container's real size is only known after layout, so board sizing is driven from a
		// global layout callback.
		this.container.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
		// The board starts in writable mode.
		changeWBEditMode(true);
		return root;
	}

	/**
	 * 改变黑板主界面的模式，通过入参控制是否可以写
	 * 
	 */
	public void changeWBEditMode(boolean canWriting) {
		wbGame.setInputEnabled(canWriting);
		onEnabledStateChanged(canWriting);
	}

	public void doStateChange() {
		WBWritingFileService20 service = WBWritingFileService20.getInstance();
		if (service != null) {
			service.doStateChange();
		}
	}

	/**
	 * 按纸张与画板的长宽比计算缩放比例，并在另一方向上居中
	 */
	final void initRegion() {
		float scaleHeight = Constants.STANDARD_HEIGHT;
		float scaleWidth = Constants.STANDARD_WIDTH;
		// Long side is compared with long side, so a rotated board yields the same scale and
		// offsets.
		float longProfile = maxWidth < maxHeight ? maxHeight : maxWidth;
		float shortProfile = maxWidth < maxHeight ? maxWidth : maxHeight;
		// If the paper is relatively taller than the board, the long sides are fitted and the
		// short axis is centred. Example: paper 1080 x 1920 (ratio 1.78) on a 1200 x 1920 board
		// (ratio 1.6) gives scale 1 and dx_added 0.5 × (1200 − 1080) = 60.
		if (scaleHeight / scaleWidth >= 1.0f * longProfile / shortProfile) {
			_scale = longProfile / scaleHeight;
			dy = _scale;
			dx = _scale;
			dx_added = Math.abs(0.5f * (shortProfile - _scale * scaleWidth));
			dy_added = 0;
		} else {
			// Otherwise the short sides are fitted and the long axis is centred. Example: a 1080 x
			// 2400 board (ratio 2.22) gives scale 1080/1080 = 1 and dy_added 0.5 × (2400 − 1920) =
			// 240.
			_scale = shortProfile / scaleWidth;
			dy = _scale;
			dx = _scale;
			dx_added = 0;
			dy_added = Math.abs(0.5f * (longProfile - _scale * scaleHeight));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void initService(int role) {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		// The receiver is how the service reports results back to this fragment; they arrive
		// through CommandHandler.
		data.putParcelable("receiver", _readingMsgReceiver);
		data.putString("audio", Utils.getMp3FilePath());
		data.putInt("recAudioType", 4);
		data.putInt("role", role);
		intent.putExtras(data);
		WBWritingFileService20 service = new WBWritingFileService20(
				getActivity());
		service.setIntent(intent);
	}

	public void showWBDialog(int showType) {
		_alertBuilder = new AlertDialog.Builder(getActivity());
		// The dialog is shown first and its content is replaced afterwards. Types that set no
		// button text keep the texts from the wb_dialog layout, and an unknown type keeps all
		// layout texts.
		_alertDialog = _alertBuilder.show();
		View dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.wb_dialog, null);
		TextView msgCancel = (TextView) dialogView.findViewById(R.id.cancelBtn);
		TextView msgConfirm = (TextView) dialogView.findViewById(R.id.confirmButton);
		TextView msgContent = (TextView) dialogView.findViewById(R.id.content_text);
		if (showType == Constants.DIALOG_TYPE_EXIT) {
			msgContent.setText("录制内容将不会被保存，确认离开当前课堂?");
		} else if (showType == Constants.DIALOG_TYPE_STOP_REC) {
			msgContent.setText("结束录制后将上传录制内容，是否继续?");
			msgConfirm.setText("结束并上传");
			msgCancel.setText("取消");
		} else if (showType == Constants.DIALOG_TYPE_CLEAR_ALL) {
			msgContent.setText("确定清除所有笔迹?");
		} else if (showType == Constants.DIALOG_TYPE_CHOOSE) {
			msgContent.setText("使用USB还是使用蓝牙连接手写笔?");
			msgConfirm.setText("蓝牙");
			msgCancel.setText("USB");
		} else if (showType == Constants.DIALOG_TYPE_STOP_LIVE) {
			msgContent.setText("确定结束直播?");
			msgConfirm.setText("结束");
		}
		_alertDialog.setContentView(dialogView);
		// Both listeners receive showType, so one pair of listener classes serves every dialog
		// type.
		msgCancel.setOnClickListener(new CancelClickListener(this, showType));
		msgConfirm.setOnClickListener(new ConfirmClickListener(this, showType));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WBWritingFileService20 service = WBWritingFileService20.getInstance();
		if (service != null) {
			service.release();
		}
		if (_commandHandler != null) {
			// Pending messages and callbacks are dropped so that no queued service result is
			// handled after destruction.
			_commandHandler.removeCallbacksAndMessages(null);
		}
		_readingMsgReceiver = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 接收从后台发送过来的动作
	 * 
	 * 
	 */
	public class ReadingMsgReceiver extends ResultReceiver {

		public ReadingMsgReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Because the receiver was built with _commandHandler, this already runs on that
			// handler's thread. The result is still re-posted as a Message: the result code
			// becomes what and the bundle becomes obj.
			Message msg = Message.obtain();
			msg.what = resultCode;
			msg.obj = resultData;
			if (_commandHandler != null) {
				_commandHandler.sendMessage(msg);
			}
		}
	}

	public class CommandHandler extends Handler {
		public CommandHandler() {
			super();
		}

		public CommandHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.EVENT_BEGIN_REC:
				postRunnable(new TimerTickTask(DrawFragment2.this));
				break;
			case Constants.EVENT_STATE:
				Bundle stateData = (Bundle) msg.obj;
				int state = stateData.getInt("state");
				int preState = stateData.getInt("preState");

				// In record mode 2, only a change into STATE_INIT asks the service to advance its
				// state.
				if (wbGame.getRecordMode() == 2
						|| wbGame.getRecordMode() == 2) {
					if (state == Constants.STATE_INIT) {
						doStateChange();
					}
				} else if (wbGame.getRecordMode() == 3) {
					if (preState == Constants.STATE_PAUSE) {
						if (state == Constants.STATE_PLAY) {
							startRecord(true);
						}

					} else if (preState == Constants.STATE_INIT) {
						if (state == Constants.STATE_PLAY) {
							startRecord(false);
						}

					} else if (preState == Constants.STATE_PLAY) {
						if (state == Constants.STATE_PAUSE
								|| state == Constants.STATE_STOP) {
							stopRecord();
						}
					}

				}
				// Runs for every state event, whatever the record mode.
				onEventState(state);

				break;
			case Constants.EVENT_TIMER:
				Bundle timerData = (Bundle) msg.obj;
				// Bundle.getLong returns 0 for a missing key, so an incomplete timer bundle
				// reports 0.
				long current = timerData.getLong("current");
				long duration = timerData.getLong("duration");
				onTimerTick(current, duration);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setPageNo(int setPageNo) {
	}

	public void changeScreen(boolean toNext) {
		int curPage = wbGame.getCurrentPage();
		// Moving on needs a page before the last, moving back a page above 0. The page change
		// itself is queued through postRunnable rather than run here.
		if (toNext ? curPage < wbGame.fixedPageCount - 1 : curPage > 0) {
			postRunnable(new ScreenChangeTask(this, toNext));
		}
	}

	public void clearCurrentScreen() {
		postRunnable(new ClearScreenTask(this));
	}

	public void getScreenShot(final Handler handler, final String screenShotPath, final WBInterface wbInterface) {
		// Queued like page changes; the handler, path and interface are handed to the task
		// unchanged.
		postRunnable(new ScreenShotTask(this, handler, screenShotPath, wbInterface));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 固定页模式时返回固定页数，否则返回已使用的页数
	 * 
	 * @return
	 */
	public int getTotalPage() {
		int page;
		// In PDF mode the count is fixed. Otherwise it is the number of pages used so far, as
		// reported by Utils.getUsePage.
		if (wbGame.pageMode == Constants.PDF_MODE) {
			page = wbGame.fixedPageCount;
		} else {
			page = Utils.getUsePage();
		}
		return page;
	}
}
