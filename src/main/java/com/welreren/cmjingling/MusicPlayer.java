/*
 * Plays a numbered series of MP3 tracks streamed over HTTP, starting from the track named in the
 * launching intent, with prev/next buttons, a play/pause toggle and a seek bar. Each track change
 * goes through playAudio, which starts a PlayTask; the task calls setPath on a background thread
 * to build and synchronously prepare a fresh MediaPlayer. When the player is prepared, the
 * prepared listener starts playback and kicks off a handler loop that refreshes the time label and
 * seek bar once per second. The activity, its task and the handler share the single myMediaPlayer
 * field, and the player is released before each new one is built and before the activity finishes.
 */
package com.welreren.cmjingling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.dataBean.DirectoryBean;
import com.yc.musicBean.CheckWork;
import com.yc.utils.MusicUtils;

import java.util.List;

public class MusicPlayer extends Activity {


	static final int RESULT_BACK = 1;
	private Handler myHandler;// 进度条的刷新显示
	private SeekBar progress;// 滚动条
	private TextView currenttime;// 当前播放时间
	private TextView totaltime;// 歌曲时间
	ImageButton mPauseButton;// 播放按钮
	private ImageButton prev; // 上一首
	private ImageButton next; // 下一首
	private TextView titleTextView;// 歌曲名
	private ImageView titleImage;
	private MediaPlayer myMediaPlayer;// 音乐播放器
	private String url;// 音乐地址
	private String fileurl;// 文件url
	private String image; // 下载的图片路径
	private int curPosition;// 当前的媒体的位置
	private Uri uri;// URL 定位
	CheckWork checked = new CheckWork();
	/**
	 * Counts failed attempts for setPath's retry rule; it is reset to 0 only after a successful
	 * prepare.
	 */
	private int failplaysize;
	TextView title_back = null;
	private String name;

	/**
	 * Track n, counted from 1, is at index n - 1 of this list and supplies that track's title.
	 */
	private List<DirectoryBean> trackList = null;

	private int trackCount;

	public TextView percentTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		bindViews();
		bindevents();

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		title_back = (TextView) findViewById(R.id.title_back);
		title_back.setText(R.string.back);
		title_back.setOnClickListener(new backListener());

		Intent intent = this.getIntent();
		// The intent must carry all four extras; a missing "loseInfoSize" string makes parseInt
		// throw.
		trackList = (List<DirectoryBean>) intent.getExtras().getSerializable("list");
		name = intent.getStringExtra("topTitle_msg");
		fileurl = intent.getStringExtra("webViewFile");
		trackCount = Integer.parseInt(intent.getStringExtra("loseInfoSize"));

		// The handler is created in init just after the task starts; the prepared listener posts
		// to that handler.
		if (fileurl != null) {
			playAudio(fileurl, name);
			init();
		} else {
			Toast.makeText(this, "服务端获取数据失败！", Toast.LENGTH_SHORT).show();
		}
	}

	// 绑定页面控件
	private void bindViews() {
		setContentView(R.layout.player_activity);
		progress = (SeekBar) findViewById(R.id.progress);
		currenttime = (TextView) findViewById(R.id.currenttime);
		totaltime = (TextView) findViewById(R.id.totaltime);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		mPauseButton = (ImageButton) findViewById(R.id.pause);
		prev = (ImageButton) findViewById(R.id.prev);
		next = (ImageButton) findViewById(R.id.next);
		percentTextView = (TextView) findViewById(R.id.percentTextView);
	}

	private void bindevents() {
		prev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String preurl = fileurl;
				// The number is read between position 2k+1 and the last dot, where k is the index
				// of the first slash, so this works only when the text after the slash and before
				// the number is as long as the text before it. For example, "abc/abc7.mp3" has k =
				// 3 and number "7", and it becomes "abc/abc6.mp3".
				String old_mp3 = preurl.substring(preurl.indexOf("/") * 2 + 1,
						preurl.lastIndexOf("."));
				int new_mp3 = Integer.parseInt(old_mp3) - 1;
				String old_mp3_name = preurl.substring(0,
						preurl.indexOf("/") * 2 + 1);
				// Numbering starts at 1, so stepping back from track 1 gives 0 and stops here.
				if (new_mp3 == 0) {
					Toast.makeText(MusicPlayer.this, "已经到第一页",
							Toast.LENGTH_LONG).show();
				} else {
					fileurl = old_mp3_name + new_mp3 + ".mp3";
					name = trackList.get(new_mp3 - 1).getDirectory_name();
					playAudio(fileurl, name);
				}
			}
		});

		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String nexturl = fileurl;
				String old_mp3 = nexturl.substring(
						nexturl.indexOf("/") * 2 + 1, nexturl.lastIndexOf("."));
				int new_mp3 = Integer.parseInt(old_mp3) + 1;
				String old_mp3_name = nexturl.substring(0,
						nexturl.indexOf("/") * 2 + 1);
				// The current number equals trackCount, so this is the last track; numbering
				// runs 1..trackCount.
				if (new_mp3 - 1 == trackCount) {
					Toast.makeText(MusicPlayer.this, "已经到最后一页",
							Toast.LENGTH_LONG).show();
				} else {
					fileurl = old_mp3_name + new_mp3 + ".mp3";
					name = trackList.get(new_mp3 - 1).getDirectory_name();
					playAudio(fileurl, name);
				}

			}
		});

		mPauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doPauseResume();
			}
		});
		progress.setOnSeekBarChangeListener(seekbarChangeListener);
	}

	// 播放音乐
	private void playAudio(String fileurl, String n) {
		// The relative file path is appended to a fixed host to form the stream address that
		// setPath opens.
		url = "http://audio-host.example/" + fileurl;
		titleTextView.setText(n);// 设置歌曲名字
		// Each track change starts a new task; buttons stay disabled until that task succeeds.
		new PlayTask(this).execute();
	}

	// 拦截Keyback事件，是否返回到主页
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The player is released before leaving, whether or not the result is set.
			releasePlayer();
			Bundle extras = getIntent().getExtras();
			// With no extras, no result is set and super.onKeyDown handles the back key itself.
			if (extras != null) {
				Intent intent = new Intent();
				intent.putExtras(extras);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 释放播放器
	private void releasePlayer() {
		if (myMediaPlayer != null) {
			// reset clears the current data source before release frees the native player.
			myMediaPlayer.reset();
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	private void enablebuttons() {
		mPauseButton.setEnabled(true);
		progress.setEnabled(true);
	}

	private void disablebuttons() {
		mPauseButton.setEnabled(false);
		progress.setEnabled(false);
	}

	// 音乐播放线程
	public class PlayTask extends AsyncTask<String, String, Void> {
		private ProgressDialog progressDialog = null; // 进度

		Context curcontext;

		private int isdown; // 100:成功; -100:失败

		public PlayTask(Context context) { // 初始化，数据
			curcontext = context;
		}

		@Override
		public void onPreExecute() {

			titleTextView.setText("正在为你缓冲音乐,请稍候！");
			super.onPreExecute();
			disablebuttons();// 设置播放按钮
		}

		@Override
		// 取消异步操作
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		public Void doInBackground(String... params) {
			// Any exception thrown by setPath, including the one raised after repeated failures,
			// is turned into a failure status here.
			try {
				setPath(url);// 设置缓冲路径
				isdown = 100;

			} catch (Exception e) {
				isdown = -100;
				e.printStackTrace();
				publishProgress("请检查网络是否连接正常！");
				try {
					// The pause keeps the network message on screen before onPostExecute puts the
					// track name back.
					Thread.sleep(1500);
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... aa) {
			titleTextView.setText(aa[0]);
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			titleTextView.setText(name);// 设置回歌曲名字
			// On failure the play button and seek bar stay disabled.
			if (isdown > 0) {
				enablebuttons();// 使用按钮
			}
		}
	}

	/**
	 * Runs on the task's background thread, so prepare() may block. It makes two attempts while
	 * the failure counter starts at 0. Because the counter is only reset on success, after one
	 * track has failed, the next failing call throws at once instead of retrying.
	 */
	public void setPath(String uriString) {
		try {
			uri = Uri.parse(uriString);

			// The old player is dropped first so at most one player exists at a time.
			releasePlayer();// 释放播放器
			myMediaPlayer = new MediaPlayer();// 构造一个播放器
			myMediaPlayer.setOnErrorListener(new OnErrorListener() { // 设置系列监听
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							titleTextView.setText("不好意思，加载铃声失败");

							// Returning false tells MediaPlayer the error was not handled here.
							return false;
						}
					});
			myMediaPlayer.setOnPreparedListener(mediaPreparedListener);

			myMediaPlayer
					.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// At 100 percent the buffering label is hidden; below that it shows,
							// for example, "缓冲:40%".
							if (percent >= 100) {
								titleTextView.setText(name);
								percentTextView.setVisibility(View.GONE);
							} else {
								percentTextView.setVisibility(View.VISIBLE);
								titleTextView.setText(name);
								percentTextView.setText("缓冲:" + percent + "%");
							}

						}
					});

			myMediaPlayer.setDataSource(this, uri);// 设置数据源
			// prepare() is synchronous, so the prepared listener runs before this call returns.
			myMediaPlayer.prepare();
			failplaysize = 0;
		} catch (Exception e) {
			// The first failure retries once through recursion; a second one gives up.
			failplaysize = failplaysize + 1;
			if (failplaysize >= 2) {
				// setPath runs on PlayTask's background thread, so the toast is shown on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MusicPlayer.this, "Mp3文件加载失败", Toast.LENGTH_LONG).show();
					}
				});

				throw new RuntimeException("缓冲失败");
			} else {
				setPath(uriString);
			}
		}
	}

	// 设置进度条快进,或者快退
	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek, so the handler's own setProgress calls do not cause seeks back
			// into the stream.
			if (fromUser) {
				// The bar's maximum is the duration in milliseconds, so progress is a position in
				// milliseconds.
				myMediaPlayer.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	// 设置播放按钮的样子
	private void setPauseButtonImage() {
		try {
			if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
				mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
			} else {
				mPauseButton.setImageResource(android.R.drawable.ic_media_play);
			}
		} catch (Exception e) {
		}
	}

	// 播放和暂停按钮的事件触发
	private void doPauseResume() {
		try {
			if (myMediaPlayer != null) {
				if (myMediaPlayer.isPlaying()) {
					myMediaPlayer.pause();
				} else {
					myMediaPlayer.start();
				}
				setPauseButtonImage();
			}
		} catch (Exception e) {
		}
	}

	// 播放器的准备的监听事件，控制播放器的进度以及时间
	private OnPreparedListener mediaPreparedListener = new OnPreparedListener() {
		// The seek bar's range and the total-time label both come from getDuration in
		// milliseconds, and the label divides by 1000 to show seconds.
		public void onPrepared(MediaPlayer mp) {
			// 初始化滚动条
			progress.setMax(myMediaPlayer.getDuration());
			// Starts the once-per-second refresh loop in handleMessage, replacing the previous track's.
			myHandler.removeMessages(1);
			myHandler.sendEmptyMessage(1);
			myMediaPlayer.start();// 开始播放
			setPauseButtonImage();
			// 设置总时间
			totaltime.setText(MusicUtils.makeTimeString(MusicPlayer.this,
					myMediaPlayer.getDuration() / 1000));

		}
	};

	public void init() {
		// The handler is created on the UI thread, so its time and seek bar updates run there too.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						countTime();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// curPosition keeps the last non-zero position, so the bar does not jump to 0
					// when the player reports 0.
					progress.setProgress(curPosition);
					// Reposts itself, so the refresh repeats every 1000 ms until the activity
					// finishes.
					if (!isFinishing()) {
						myHandler.sendEmptyMessageDelayed(1, 1000);
					}
					break;
				}
			}

			// 得到当前的播放的位置
			private void countTime() {
				if (myMediaPlayer != null) {
					// A zero reading leaves the previous position in place, for example during a
					// reset or before playback starts.
					if (myMediaPlayer.getCurrentPosition() != 0) {
						curPosition = myMediaPlayer.getCurrentPosition();
					}
					currenttime.setText(MusicUtils.makeTimeString(
							MusicPlayer.this, curPosition / 1000));
					// While paused, visibility flips on each one-second tick, so the current time
					// blinks.
					if (!myMediaPlayer.isPlaying()) {
						int vis = currenttime.getVisibility();
						currenttime
								.setVisibility((vis == View.INVISIBLE) ? View.VISIBLE
										: View.INVISIBLE);
					} else {
						currenttime.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}

	/**
	 * The title-bar back action mirrors the back key, but with no extras it releases the player
	 * without finishing the activity.
	 */
	class backListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			releasePlayer();
			Bundle extras = MusicPlayer.this.getIntent().getExtras();
			if (extras != null) {
				Intent intent = new Intent();
				intent.putExtras(extras);
				MusicPlayer.this.setResult(Activity.RESULT_OK, intent);
				MusicPlayer.this.finish();
			}
		}

	}

}
