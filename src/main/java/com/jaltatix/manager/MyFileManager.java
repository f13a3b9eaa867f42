/*
 * Builds a tabbed media browser inside MainView, with video, photo and audio pages in a ViewPager,
 * a full-screen photo pager, and one adapter per list reading shared File lists. showView picks
 * the tabs from the bits of showFlag and sets the browse or select mode, then startLoadFile
 * empties the lists and starts a LoadFileThread, whose scan results are posted back to the UI
 * thread and swapped in. In select mode, the checkbox listener and the select-all listener keep
 * three things in step: selectFiles, the per-tab position maps in isSelected, and the running byte
 * total. The action button then uploads or sends the chosen files. Photo-grid thumbnails are held
 * in a byte-bounded LruCache keyed by file path. The constructor must run initData and initView
 * before showView, because showView and startLoadFile use the views and adapters they create.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;
import com.jaltatix.view.PhotoViewPager;
import com.jaltatix.view.TabPagerIndicator;
import com.jaltatix.view.photoview.PhotoView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFileManager {
	private static final String TAG = MyFileManager.class.getSimpleName();
	/**
	 * The value of type picks the action button label and its effect: TYPE_UPLOAD opens a confirm
	 * dialog before uploadFile, and TYPE_SELECT closes this screen and calls sendFiles.
	 */
	public static final int TYPE_UPLOAD = 0;
	public static final int TYPE_SELECT = 1;
	/**
	 * Sum of the lengths of the files in selectFiles. It goes up and down with each checkbox
	 * change and each select-all, and resetUpload sets it back to zero.
	 */
	private long totalSelectedFileSize;
	private MainView mainView;
	private LruCache<String, Bitmap> lruCache;
	private View View_File;
	private TextView TextView_title;
	private ImageView ImageView_back;
	private PhotoViewPager ViewPager_photo;
	private TextView TextView_selectedFileSize;
	private RelativeLayout RelativeLayout_bottom;
	private View View_Photo_FullScreen,View_File_Video, View_File_Audio, View_File_Photo, View_File_Document;
	private TextView TextView_selectAll, TextView_photoPostition;
	private ListView ListView_video, ListView_audio, ListView_document;
	private GridView GridView_photo;
	/**
	 * Tab bits read by showView and captured by each LoadFileThread: 1 for video, 2 for photo, 4
	 * for audio.
	 */
	public int showFlag;
	/**
	 * True while View_Photo_FullScreen is the content view, so that returnMainView goes back to
	 * the file view instead of leaving the screen.
	 */
	private boolean isViewingPhoto=false;
	/**
	 * In select mode, false hides the checkboxes, and a tap then sends the single tapped file at
	 * once.
	 */
	private boolean enableMultipleSelect;
	private boolean isSelectMode = false;
	private int type = TYPE_UPLOAD;
	private List<File> videos = new ArrayList<File>();
	private List<File> photos = new ArrayList<File>();
	private List<File> audios = new ArrayList<File>();
	private List<File> documents = new ArrayList<File>();
	private MyVideoListAdapter videoListAdapter;
	private MyAudioListAdapter audioListAdapter;
	private MyDocumentListAdapter documentListAdapter;
	private MyGridViewAdapter photoGridViewAdapter;
	private MyPhotoPagerAdapter photoPagerAdapter;
	private MyCheckedChangeListener checkedChangeListener;
	private MyPhotoPageChangeListener photoPageChangeListener;
	/**
	 * Files chosen across all tabs, in the order they were checked; the action button and the
	 * upload dialog hand this list to MainView.
	 */
	private List<File> selectFiles = new ArrayList<File>();
	/**
	 * Keyed by a tab's root view, such as View_File_Video; each inner map says whether a position
	 * is checked. The adapters unbox get(position) in select mode, so initSelectStatus must have
	 * built a map covering every position before the list is drawn.
	 */
	private Map<View, Map<Integer, Boolean>> isSelected = new HashMap<View, Map<Integer, Boolean>>();
	private TabPagerIndicator indicator;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Tabs now shown, in the fixed order video, photo, audio; showView rebuilds the list, and
	 * MyPagerAdapter serves its pages from it.
	 */
	private ArrayList<TabObject> pageViewList = new ArrayList<MyFileManager.TabObject>();
	public ArrayList<File> documentCaches;
	public Button Button_action;
	/**
	 * The most recently started loader. A finished loader compares itself to this field and drops
	 * its results if a newer one has replaced it.
	 */
	public LoadFileThread loadFileThread;
	public MyFileManager(MainView mainView) {
		// Only getView hands this listener out, so creating it here makes it ready before any list
		// is bound.
		checkedChangeListener = new MyCheckedChangeListener();
		this.mainView = mainView;
		// initData must come first only for the cache; initView then creates the views and
		// adapters that showView and startLoadFile rely on.
		initData();
		initView();
	}

	/**
	 * Sets the thumbnail cache budget to an eighth of the heap limit, in bytes. For example, a 256
	 * MB limit gives a 32 MB cache.
	 */
	public void initData() {
		// 获取当前进程的可用内存，超过这个值程序将会崩溃
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 设置图片缓存大小
		lruCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counting bytes instead of entries makes the cache limit a memory bound; for
				// example, a 240 by 240 ARGB_8888 bitmap has 960 row bytes, so it weighs 230400.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void startLoadFile() {
		Log.i(TAG, "startLoadFileThread");
		// A loader still scanning for an earlier showView is not waited for: a new one scans the
		// tabs now shown, and only the newest loader's lists are taken (see LoadFileThread).
		// The lists and adapters are emptied before scanning, so stale entries are not shown while
		// the thread runs. If the scan fails, the tabs stay empty.
		videos.clear();
		photos.clear();
		audios.clear();
		documents.clear();
		// Rebuilt against the now-empty lists, so every map is empty until the loader's results
		// arrive and initSelectStatus runs again.
		if (isSelectMode) {
			initSelectStatus();
		}
		// All five adapters are told, including the photo pager, so no view keeps drawing rows for
		// files that were just dropped.
		videoListAdapter.notifyDataSetChanged();
		photoGridViewAdapter.notifyDataSetChanged();
		photoPagerAdapter.notifyDataSetChanged();
		audioListAdapter.notifyDataSetChanged();
		documentListAdapter.notifyDataSetChanged();

		AndroidUtil.showToast(mainView, mainView.getString(R.string.Loading));
		// The field is replaced before start, so results from any older loader fail the identity
		// check in the posted runnable.
		loadFileThread = new LoadFileThread();
		loadFileThread.start();
	}

	/**
	 * Inflates every view once; showView later reuses the same tab views each time it rebuilds the
	 * tab list.
	 */
	public void initView() {
		View_File = mainView.getLayoutInflater().inflate(R.layout.file, null);
		TextView_selectAll = (TextView) View_File
				.findViewById(R.id.TextView_selectAll);
		TextView_title = (TextView) View_File.findViewById(R.id.TextView_title);
		ImageView_back = (ImageView) View_File
				.findViewById(R.id.ImageView_fileBack);
		indicator = (TabPagerIndicator) View_File
				.findViewById(R.id.pagerIndicator);
		viewPager = (ViewPager) View_File.findViewById(R.id.viewPager);
		
		RelativeLayout_bottom = (RelativeLayout) View_File
				.findViewById(R.id.RelativeLayout_action);
		TextView_selectedFileSize = (TextView) View_File
				.findViewById(R.id.TextView_selected_size);
		Button_action = (Button) View_File.findViewById(R.id.Button_action);
		
		SelectAllClickListener selectAllClickListener = new SelectAllClickListener();
		TextView_selectAll.setOnClickListener(selectAllClickListener);
		
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side alive; with at most three tabs, no tab page is
		// destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
		indicator.setViewPager(viewPager);
		indicator.setIndicatorMode(TabPagerIndicator.IndicatorMode.MODE_WRAP_EXPAND_NOSAME,
				true);
		indicator.setIndicatorHeight(4);
		
		View_File_Video = mainView.getLayoutInflater().inflate(R.layout.file_video,null);
		ListView_video = (ListView) View_File_Video.findViewById(R.id.ListView_video);
		videoListAdapter = new MyVideoListAdapter();
		ListView_video.setAdapter(videoListAdapter);
		// One listener class serves the video, audio and document lists; it tells them apart by
		// the tag each adapter sets on its row.
		ListView_video.setOnItemClickListener(new MyListItemClikListener());
		
		View_File_Photo = mainView.getLayoutInflater().inflate(R.layout.file_photo,null);
		GridView_photo = (GridView) View_File_Photo.findViewById(R.id.GridView_photo);
		photoGridViewAdapter = new MyGridViewAdapter();
		GridView_photo.setAdapter(photoGridViewAdapter);
		// Grid taps go to MyGridViewClickListener, which toggles, sends or opens the full-screen
		// pager depending on the mode.
		GridView_photo.setOnItemClickListener(new MyGridViewClickListener());
		
		View_Photo_FullScreen = mainView.getLayoutInflater().inflate(R.layout.file_photo_fullscreen, null);
		ViewPager_photo = (PhotoViewPager) View_Photo_FullScreen.findViewById(R.id.ViewPager_photo);
		TextView_photoPostition = (TextView) View_Photo_FullScreen.findViewById(R.id.TextView_photoPostition);
		photoPagerAdapter = new MyPhotoPagerAdapter();
		ViewPager_photo.setAdapter(photoPagerAdapter);
		photoPageChangeListener = new MyPhotoPageChangeListener();
		// The listener is kept in a field, so the grid click handler can call onPageSelected
		// directly.
		ViewPager_photo.addOnPageChangeListener(photoPageChangeListener);
		// photos is still empty here, so the label starts as "1/0"; onPageSelected rewrites it
		// when a photo is opened.
		TextView_photoPostition.setText("1/"+photos.size());
		
		View_File_Audio = mainView.getLayoutInflater().inflate(R.layout.file_audio,null);
		ListView_audio = (ListView) View_File_Audio.findViewById(R.id.ListView_audio);
		audioListAdapter = new MyAudioListAdapter();
		ListView_audio.setAdapter(audioListAdapter);
		ListView_audio.setOnItemClickListener(new MyListItemClikListener());
		
		View_File_Document = mainView.getLayoutInflater().inflate(R.layout.file_document,null);
		ListView_document = (ListView) View_File_Document.findViewById(R.id.ListView_document);
		documentListAdapter = new MyDocumentListAdapter();
		ListView_document.setAdapter(documentListAdapter);
		ListView_document.setOnItemClickListener(new MyListItemClikListener());
	}

	/**
	 * Sets the mode and tabs for one visit, then loads files for the tabs chosen.
	 * isSupportSelectAll shows the select-all control only when multiple select is enabled as
	 * well.
	 */
	public void showView(boolean isSelectMode, int type, int showFlag,
			boolean isSupportSelectAll, boolean enableMultipleSelect) {
		Log.i(TAG, "showFlag:" + showFlag);
		this.showFlag = showFlag;
		this.isSelectMode = isSelectMode;
		this.type = type;
		this.enableMultipleSelect = enableMultipleSelect;
		Log.i(TAG, "View_File:" + View_File);
		// The root view becomes the content before the tabs are rebuilt, so the pager and
		// indicator below update inside the visible screen.
		mainView.setContentView(View_File);
		if (isSelectMode) {
			if (isSupportSelectAll && enableMultipleSelect) {
				TextView_selectAll.setVisibility(View.VISIBLE);
			} else {
				TextView_selectAll.setVisibility(View.GONE);
			}
			if (enableMultipleSelect) {
				RelativeLayout_bottom.setVisibility(View.VISIBLE);
			} else {
				RelativeLayout_bottom.setVisibility(View.GONE);
			}
			if (type == TYPE_SELECT) {
				TextView_title.setText(mainView.getString(R.string.FileSelect));
			} else if (type == TYPE_UPLOAD) {
				TextView_title
						.setText(mainView.getString(R.string.FileUpload));
			}
			// Clears any selection left from an earlier visit and relabels the button with a count
			// of 0.
			resetUpload();
			// A new listener is set on every call; it reads type when clicked, so it follows the
			// latest showView.
			Button_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "selectFiles:" + selectFiles.size());
					// A press with nothing selected does nothing.
					if (selectFiles.size() == 0) {
						return;
					}
					if (MyFileManager.this.type == TYPE_UPLOAD) {
						showFileUploadDialog();
					} else if (MyFileManager.this.type == TYPE_SELECT) {
						mainView.removeTopContentView();
						mainView.sendFiles(selectFiles);
					}
				}
			});
		} else {
			TextView_selectAll.setVisibility(View.GONE);
			TextView_title.setText(mainView.getString(R.string.FileManager));
			RelativeLayout_bottom.setVisibility(View.GONE);
		}
		
		pageViewList.clear();
		// showFlag bits: 1 = video, 2 = photo, 4 = audio
		if ((showFlag & 1) > 0) {
			TabObject object = new TabObject();
			object.title = mainView.getString(R.string.Video);
			object.view = View_File_Video;
			pageViewList.add(object);
		}
		if ((showFlag & 2) > 0) {
			TabObject object = new TabObject();
			object.title = mainView.getString(R.string.Picture);
			object.view = View_File_Photo;
			pageViewList.add(object);
		}
		if ((showFlag & 4) > 0) {
			TabObject object = new TabObject();
			object.title = mainView.getString(R.string.voice);
			object.view = View_File_Audio;
			pageViewList.add(object);
		}
		Log.i(TAG, "pageViewList:" + pageViewList.size());
		// With fewer than two tabs, there is nothing to switch between, so the tab strip is
		// hidden.
		if (pageViewList.size() < 2) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		Log.i(TAG, "notifyDataSetChanged");
		// MyPagerAdapter reports POSITION_NONE for every page, so this removes and re-creates each
		// page from the new pageViewList.
		pagerAdapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		Log.i(TAG, "setIndicatorColorResource");
		indicator.setIndicatorColorResource(R.color.info);

		// Must run after this.showFlag is set, because the new LoadFileThread copies showFlag when
		// it is constructed.
		startLoadFile();
		
		// Asks for focus on the first AbsListView found in the first tab, once layout has
		// happened, so the list can be driven at once.
		if (pageViewList.size() > 0) {
			ArrayList absListViews = AndroidUtil.findAbsListView((ViewGroup)pageViewList.get(0).view);
			Log.i(TAG, "absListViews:"+absListViews.size());
			if (absListViews.size()>0) {
				AndroidUtil.requestFocusAfterLayout((View) absListViews.get(0));
			}
		}
	}

	/**
	 * Asks for confirmation before uploading. On OK, selectFiles goes to MainView.uploadFile; then
	 * the selection, the byte total and the checked maps are cleared, and the lists are redrawn
	 * without checks.
	 */
	protected void showFileUploadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
		builder.setTitle(mainView.getString(R.string.Upload));
		builder.setMessage(mainView.getString(R.string.SureUpload));
		builder.setIcon(R.drawable.question);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mainView.uploadFile(selectFiles);
						resetUpload();
						initSelectStatus();
						videoListAdapter.notifyDataSetChanged();
						audioListAdapter.notifyDataSetChanged();
						documentListAdapter.notifyDataSetChanged();
						photoGridViewAdapter.notifyDataSetChanged();
					}
				});
		// Cancel only dismisses the dialog; the selection stays as it was.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		AndroidUtil.setAlertDialogWindow(dialog);
		// show() comes before the button and text-size helpers; an AlertDialog builds its button
		// views only when it is first shown.
		dialog.show();
		AndroidUtil.setAlertDialogButton(dialog);
		AndroidUtil.setAlertDialogTextSize(dialog);
	}

	/**
	 * Empties the selection and sets the labels back to a count of 0 and "0B". It leaves
	 * isSelected alone, so callers that also need unchecked rows must call initSelectStatus.
	 */
	private void resetUpload() {
		totalSelectedFileSize = 0;
		selectFiles.clear();
		if (type == TYPE_SELECT) {
			Button_action.setText(mainView.getString(R.string.send) + "(0)");
		} else if (type == TYPE_UPLOAD) {
			Button_action.setText(mainView.getString(R.string.Upload) + "(0)");
		}
		TextView_selectedFileSize.setText(mainView.getString(R.string.Select)
				+ " 0B");
	}

	/**
	 * Back handling: from the full-screen photo view it returns to the file view; otherwise it
	 * leaves through MainView, but only while the activity window has focus, which is false, for
	 * example, while a dialog has focus.
	 */
	public void returnMainView() {
		Log.i(TAG, "isViewingPhoto:"+isViewingPhoto);
        if(isViewingPhoto){
        	isViewingPhoto=false;
        	mainView.setContentView(View_File);
    		AndroidUtil.requestFocusAfterLayout(View_File);
        }else{
        	Log.i(TAG, "hasWindowFocus:"+mainView.hasWindowFocus());
        	if (mainView.hasWindowFocus()) {
        		mainView.returnMainView();
			}
        }
	}

	/**
	 * On a cache hit, the bitmap is shown at once. On a miss, the view is first blanked, so a
	 * recycled grid cell does not keep showing another file's picture; a LoadImageThread then
	 * loads the image and calls back here, this time with a hit.
	 */
	private void setImageForImageView(String path, ImageView imageView) {
		Bitmap bitmap = getBitmapFromLruCache(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageBitmap(null);
			LoadImageThread thread = new LoadImageThread(path);
			thread.setPriority(Thread.NORM_PRIORITY);
			thread.start();
		}
	}

	/**
	 * LruCache rejects null values, so a failed decode is skipped here, and the next bind of that
	 * cell will try again. An existing entry for the key is kept, not replaced.
	 */
	public void addBitmapToLruCache(String key, Bitmap value) {
		if (value == null) {
			return;
		}
		if (getBitmapFromLruCache(key) == null) {
			lruCache.put(key, value);
		}
	}

	public Bitmap getBitmapFromLruCache(String key) {
		return lruCache.get(key);
	}

	/**
	 * Handles every list and grid checkbox. Its tag is an Object[] of the tab root view, the
	 * position and the file size recorded when the row was bound; these pick the file from that
	 * tab's list and adjust selectFiles, isSelected and the byte total.
	 */
	public class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Object[] objects = (Object[]) buttonView.getTag();
			Log.e("checkbox", "type:" + objects[0] + ",position:" + objects[1]
					+ ",filesize:" + objects[2]);
			View tabView = (View) objects[0];
			int position = (Integer) objects[1];
			long fileSize = (Long) objects[2];
			File selectFile = null;
			if (tabView == View_File_Video) {
				selectFile = videos.get(position);
			} else if (tabView == View_File_Photo) {
				selectFile = photos.get(position);
			} else if (tabView == View_File_Audio) {
				selectFile = audios.get(position);
			} else if (tabView == View_File_Document) {
				selectFile = documents.get(position);
			}
			// Example: checking files of 1500 and 2048 bytes brings the total to 3548, which
			// formatFileSize shows as "3.46 KB".
			if (isChecked) {
				selectFiles.add(selectFile);
				isSelected.get(tabView).put(position, true);
				totalSelectedFileSize += fileSize;
			} else {
				// Removal goes by File equality, so it takes out the file that was added for this
				// position.
				selectFiles.remove(selectFile);
				isSelected.get(tabView).put(position, false);
				totalSelectedFileSize -= fileSize;
			}
			TextView_selectedFileSize.setText(mainView
					.getString(R.string.Select) + " "
					+ formatFileSize(totalSelectedFileSize));
			if (MyFileManager.this.type == TYPE_SELECT) {
				Button_action.setText(mainView.getString(R.string.send) + "("
						+ selectFiles.size() + ")");
			} else if (MyFileManager.this.type == TYPE_UPLOAD) {
				Button_action.setText(mainView.getString(R.string.Upload) + "("
						+ selectFiles.size() + ")");
			}
			// The button stays clickable only while at least one file is selected.
			if (selectFiles.size() > 0) {
				Button_action.setClickable(true);
			} else {
				Button_action.setClickable(false);
			}
		}

	}

	/**
	 * Builds a fresh map for each of the four tabs, with every current position set to false and
	 * sized to the list as it is now. selectFiles is not touched here.
	 */
	public void initSelectStatus() {
		Map<Integer, Boolean> map;
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < videos.size(); i++) {
			map.put(i, false);
		}
		isSelected.put(View_File_Video, map);

		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < photos.size(); i++) {
			map.put(i, false);
		}
		isSelected.put(View_File_Photo, map);

		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < audios.size(); i++) {
			map.put(i, false);
		}
		isSelected.put(View_File_Audio, map);

		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < documents.size(); i++) {
			map.put(i, false);
		}
		isSelected.put(View_File_Document, map);
	}

	/**
	 * Appends the video files found for one directory to list without clearing it, so a loader can
	 * merge several directories into one list. Entries that are null, no longer exist, or are not
	 * of video type are skipped.
	 */
	public void getAllVideoFiles(List<File> list, String path) {
		List<File> files = CommonUtil.getFileSort(path,0);
		for (File f : files) {
			if (f != null && f.exists() && MediaFile.isVideoFileType(f.getPath())) {
				list.add(f);
			}
		}
	}

	/**
	 * Same as the video scan, but it keeps only files that MediaFile classes as images.
	 */
	public void getAllImageFiles(List<File> list, String path) {
		List<File> files = CommonUtil.getFileSort(path,0);
		for (File f : files) {
			if (f != null && f.exists() && MediaFile.isImageFileType(f.getPath())) {
				list.add(f);
			}
		}
	}

	/**
	 * Same as the video scan, but it keeps only files that MediaFile classes as audio.
	 */
	public void getAllAudioFiles(List<File> list, String path) {
		List<File> files = CommonUtil.getFileSort(path,0);
		for (File f : files) {
			if (f != null && f.exists() && MediaFile.isAudioFileType(f.getPath())) {
				list.add(f);
			}
		}

	}

	/**
	 * Scans the chosen tabs' directories off the UI thread into its own lists, then posts one
	 * runnable that installs them, unless a newer loader has started since.
	 */
	class LoadFileThread extends Thread {
		// The tabs this loader scans, as showView set them when it started, and its own lists.
		private final int showFlag = MyFileManager.this.showFlag;
		/**
		 * A list stays null for a tab not in showFlag; the posted runnable assigns only flagged
		 * tabs, so a null list never replaces a shown one.
		 */
		private ArrayList<File> videoCaches, photoCaches, audioCaches;

		@Override
		public void run() {
			Log.d("LoadFileThread","run");
			Log.i(TAG, "LoadFileThread start");
			try {
				if ((showFlag & 1) > 0) {
					videoCaches = new ArrayList<File>();
					Log.e(TAG, "getAllFiles videos");
					String path = Config.getVideoPath(mainView);
					getAllVideoFiles(videoCaches,path);
					// The default directory under external storage is scanned only when the
					// configured path is a different one, so it is not listed twice.
					if(!path.equals(Environment.getExternalStorageDirectory()+"/Video")){
						getAllVideoFiles(videoCaches, Environment.getExternalStorageDirectory()+"/Video");
					}
					getAllVideoFiles(videoCaches, AndroidUtil.getExternalStorageDirectory(mainView).getAbsolutePath()+ "/DCIM/Camera");
					getAllVideoFiles(videoCaches, AndroidUtil.getRemovableSdCardPath(mainView)+"/DVR/录像");
					Log.e(TAG, "videos:" + videoCaches.size());
					// The merged list from all directories goes to SortFiles once, after every
					// scan for this tab has finished.
					CommonUtil.SortFiles(videoCaches,1);
				}
				if ((showFlag & 2) > 0) {
					photoCaches = new ArrayList<File>();
					Log.e(TAG, "getAllFiles photos");
					String path = Config.getPicturePath(mainView);
					getAllImageFiles(photoCaches,path);
					if(!path.equals(Environment.getExternalStorageDirectory()+"/Picture")){
						getAllImageFiles(photoCaches, Environment.getExternalStorageDirectory()+"/Picture");
					}
					getAllImageFiles(photoCaches, AndroidUtil.getExternalStorageDirectory(mainView).getAbsolutePath()+ "/DCIM/Camera");
					getAllImageFiles(photoCaches, AndroidUtil.getExternalStorageDirectory(mainView).getAbsolutePath()+ "/Video/Picture");
					getAllImageFiles(photoCaches, AndroidUtil.getRemovableSdCardPath(mainView)+"/DVR/照片");
					Log.e(TAG, "photos:" + photoCaches.size());
					CommonUtil.SortFiles(photoCaches,1);
				}
				if ((showFlag & 4) > 0) {
					audioCaches = new ArrayList<File>();
					Log.e(TAG, "getAllFiles audios");
					String path = Config.getAudioPath(mainView);
					getAllAudioFiles(audioCaches, path);
					if(!path.equals(Environment.getExternalStorageDirectory()+"/Audio")){
						getAllAudioFiles(audioCaches, Environment.getExternalStorageDirectory()+"/Audio");
					}
					getAllAudioFiles(audioCaches, AndroidUtil.getExternalStorageDirectory(mainView).getAbsolutePath()+ "/Recording");
					getAllAudioFiles(audioCaches, AndroidUtil.getExternalStorageDirectory(mainView).getAbsolutePath()+ "/Video/Audio");
					Log.e(TAG, "audios:"+audioCaches.size());
					CommonUtil.SortFiles(audioCaches, 1);
				}
				// The swap happens on the handler's thread, so the lists that the adapters read
				// are only replaced there.
				mainView.getHandler().post(new Runnable() {

					@Override
					public void run() {
						// A newer loader was started meanwhile, and its lists will be taken.
						if (loadFileThread != LoadFileThread.this) {
							return;
						}
						if ((showFlag & 1) > 0) {
							videos = videoCaches;
						}
						if ((showFlag & 2) > 0) {
							photos = photoCaches;
						}
						if ((showFlag & 4) > 0) {
							audios = audioCaches;
						}
						// The maps are rebuilt to fit the new list sizes before the adapters
						// redraw, because getView unboxes isSelected.get(position) for each row.
						if (isSelectMode) {
							initSelectStatus();
						}
						videoListAdapter.notifyDataSetChanged();
						photoGridViewAdapter.notifyDataSetChanged();
						photoPagerAdapter.notifyDataSetChanged();
						audioListAdapter.notifyDataSetChanged();
						documentListAdapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				Log.i(TAG, "LoadFileThread:" + CommonUtil.getStackTrace(e));
			}
			Log.i(TAG, "LoadFileThread end");
		}

	}

	/**
	 * Loads one grid thumbnail by path. The thread only posts to the UI thread, so the decode and
	 * the cache insert both run there.
	 */
	class LoadImageThread extends Thread {
		String path;

		public LoadImageThread(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			Log.d("LoadImageThread","run");
			mainView.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Asks for a bitmap a third of the screen width on each side; for example, a
					// 1080-pixel-wide screen requests 360 by 360.
					int sizeNow = AndroidUtil.getScreenWidthPixels(mainView)/ 3;
					Bitmap bitmap = AndroidUtil.getBitmap(path, sizeNow, sizeNow);
					addBitmapToLruCache(path, bitmap);
					// The cell is looked up by its path tag, because GridView recycles cells; a
					// cell now bound to another path will not match, and nothing is drawn into it.
					ImageView imageView = (ImageView) GridView_photo.findViewWithTag(path);
					if (imageView != null && bitmap != null) {
						setImageForImageView(path, imageView);
					}
				}
			});
		}
	}

	/**
	 * Serves the full-screen photo pages. Each page is a new PhotoView, decoded at 720 by 1280
	 * without the thumbnail cache; tapping a photo removes the full-screen view and returns focus
	 * to the file view.
	 */
	public class MyPhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(mainView);
			File photo = photos.get(position);
			// A file deleted since the scan leaves an empty page instead of failing.
			if (photo != null && photo.exists()) {
				photoView.setImageBitmap(AndroidUtil.getBitmap(photo.getAbsolutePath(), 720, 1280));
			}
			photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					isViewingPhoto=false;
					mainView.removeTopContentView();
					AndroidUtil.requestFocusAfterLayout(View_File);
				}
			});
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a reload never
			// leaves a page showing a photo from the old list.
			return PagerAdapter.POSITION_NONE;
		}

	}

	public class MyPhotoPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// The label is 1-based; for example, position 0 of 12 photos shows "1/12".
			TextView_photoPostition.setText(position+1+"/"+photos.size());
		}
	}

	/**
	 * Serves the tab pages from pageViewList, and records the page the pager has made primary, so
	 * select-all knows which tab to act on.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		private View currentView;
		
		@Override
		public int getCount() {
			int count = pageViewList.size();
			Log.i(TAG, "MyPagerAdapter：count:" + count);
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageViewList.get(position).title;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is the tab's single shared View, not a copy; destroyItem must detach it
			// before it can be added again.
			container.addView(pageViewList.get(position).view);
			return pageViewList.get(position).view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Updated by the pager each time the primary page is set, so getCurrentView follows
			// swipes.
			currentView = (View) object;
		}
		public View getCurrentView(){
			return currentView;
		}

		@Override
		public int getItemPosition(Object object) {
			// After showView changes the tab set, every page is detached and built again in the
			// new order.
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	/**
	 * Pairs a tab's root view with the title shown in the indicator.
	 */
	class TabObject{
		private View view;
		private String title;
	}

	/**
	 * Binds document rows; unlike the other lists, its checkbox shows in select mode whether or
	 * not multiple select is enabled.
	 */
	public class MyDocumentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return documents.size();
		}

		@Override
		public Object getItem(int position) {
			return documents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mainView.getLayoutInflater().inflate(
						R.layout.file_list_item, null);
			}
			CheckBox CheckBox_file = (CheckBox) convertView
					.findViewById(R.id.CheckBox_file);
			ImageView ImageView_file_view = (ImageView) convertView
					.findViewById(R.id.ImageView_file_view);
			TextView TextView_file_name = (TextView) convertView
					.findViewById(R.id.TextView_file_name);
			TextView TextView_file_size = (TextView) convertView
					.findViewById(R.id.TextView_file_size);
			ImageView ImageView_Important = (ImageView) convertView.findViewById(R.id.ImageView_Important);

			File file = documents.get(position);
			long fileSize = file.length();

			// The size is recorded now, and the checkbox listener later adds or subtracts this
			// value.
			CheckBox_file.setTag(new Object[] { View_File_Document, position,
					fileSize });
			// The listener is detached while the recycled checkbox is set to this row's state, so
			// rebinding does not count as a user change; it is attached again below.
			CheckBox_file.setOnCheckedChangeListener(null);
			if (isSelectMode) {
				if (isSelected.get(View_File_Document).get(position)) {
					CheckBox_file.setChecked(true);
				} else {
					CheckBox_file.setChecked(false);
				}

				CheckBox_file.setVisibility(View.VISIBLE);
			} else {
				CheckBox_file.setVisibility(View.GONE);
			}
			CheckBox_file.setOnCheckedChangeListener(checkedChangeListener);

			ImageView_file_view.setImageResource(R.drawable.document);
			TextView_file_name.setText(file.getName());
			TextView_file_size.setText(formatFileSize(fileSize));

			// A name containing Constant.Suffix_Important gets the star; otherwise the star is
			// hidden and cleared, so a recycled row does not keep it.
			if(file.getName().contains(Constant.Suffix_Important)){
				ImageView_Important.setVisibility(View.VISIBLE);
				ImageView_Important.setImageResource(R.drawable.star);
			}else{
				ImageView_Important.setVisibility(View.GONE);
				ImageView_Important.setImageResource(0);
			}
			
			// The row tag tells MyListItemClikListener which tab the row belongs to.
			convertView.setTag(View_File_Document);
			return convertView;
		}

	}

	/**
	 * Binds audio rows with the same checkbox handling as the video list, and a generic audio
	 * icon.
	 */
	public class MyAudioListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return audios.size();
		}

		@Override
		public Object getItem(int position) {
			return audios.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mainView.getLayoutInflater().inflate(
						R.layout.file_list_item, null);
			}
			CheckBox CheckBox_file = (CheckBox) convertView.findViewById(R.id.CheckBox_file);
			ImageView ImageView_file_view = (ImageView) convertView.findViewById(R.id.ImageView_file_view);
			TextView TextView_file_name = (TextView) convertView.findViewById(R.id.TextView_file_name);
			TextView TextView_file_size = (TextView) convertView.findViewById(R.id.TextView_file_size);
			ImageView ImageView_Important = (ImageView) convertView.findViewById(R.id.ImageView_Important);
			File file = audios.get(position);
			long fileSize = file.length();
			String audioName = file.getName();
			// A name with exactly one dash shows on two lines, and the extension is then dropped;
			// for example, "intro-song.mp3" is shown as "intro" over "song".
			if (audioName.split("-").length == 2) {
				audioName = audioName.replace("-", "\n");
			}
			CheckBox_file.setTag(new Object[] { View_File_Audio, position,
					fileSize });
			CheckBox_file.setOnCheckedChangeListener(null);
			if (isSelectMode) {
				if (isSelected.get(View_File_Audio).get(position)) {
					CheckBox_file.setChecked(true);
				} else {
					CheckBox_file.setChecked(false);
				}
				if (enableMultipleSelect) {
					CheckBox_file.setVisibility(View.VISIBLE);
				} else {
					CheckBox_file.setVisibility(View.GONE);
				}
			} else {
				CheckBox_file.setVisibility(View.GONE);
			}
			CheckBox_file.setOnCheckedChangeListener(checkedChangeListener);
			
			ImageView_file_view.setImageResource(R.drawable.audio);
			
			TextView_file_name.setText(CommonUtil.getFileNameNoEx(audioName));
			TextView_file_size.setText(formatFileSize(fileSize));

			if(file.getName().contains(Constant.Suffix_Important)){
				ImageView_Important.setVisibility(View.VISIBLE);
				ImageView_Important.setImageResource(R.drawable.star);
			}else{
				ImageView_Important.setVisibility(View.GONE);
				ImageView_Important.setImageResource(0);
			}
			
			convertView.setTag(View_File_Audio);
			return convertView;
		}

	}

	/**
	 * Handles photo-grid taps. With multiple select, it flips the cell's checkbox, which runs the
	 * checkbox listener. With single select, it closes this screen and sends the tapped photo. In
	 * browse mode, it opens the full-screen pager at that photo.
	 */
	class MyGridViewClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (isSelectMode) {
				if(enableMultipleSelect){
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.CheckBox_photo);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
				}else{
					mainView.removeTopContentView();
					// Positions are checked against the list before use, as the list may have been
					// replaced since the grid was drawn.
					if (position < photos.size()) {
						File file = photos.get(position);
						mainView.sendFile(file);
					}
				}
			} else {
				if(position<photos.size()){
					// Set before the content is swapped, so a back press returns to the grid.
					isViewingPhoto=true;
					mainView.setContentView(View_Photo_FullScreen);
					ViewPager_photo.setCurrentItem(position);
					// setCurrentItem fires no page change when the pager is already at this page.
					photoPageChangeListener.onPageSelected(position);
				}
			}
		}
		
	}

	/**
	 * Binds photo cells: checkbox state as in the lists, a thumbnail from the cache or a
	 * background load, and the name without its extension.
	 */
	public class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.i(TAG, "MyGridViewAdapter:getCount:" + photos.size());
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mainView.getLayoutInflater().inflate(
						R.layout.file_photo_item, null);
			}
			CheckBox CheckBox_photo = (CheckBox) convertView.findViewById(R.id.CheckBox_photo);
			ImageView ImageView_photo = (ImageView) convertView.findViewById(R.id.ImageView_photo_item);
			TextView TextView_photo_name = (TextView) convertView.findViewById(R.id.TextView_photo_name);
			File file = photos.get(position);
			long fileSize = file.length();
			CheckBox_photo.setTag(new Object[] { View_File_Photo, position,fileSize });
			CheckBox_photo.setOnCheckedChangeListener(null);
			if (isSelectMode) {
				if (isSelected.get(View_File_Photo).get(position)) {
					CheckBox_photo.setChecked(true);
				} else {
					CheckBox_photo.setChecked(false);
				}
				if (enableMultipleSelect) {
					CheckBox_photo.setVisibility(View.VISIBLE);
				} else {
					CheckBox_photo.setVisibility(View.GONE);
				}
			} else {
				CheckBox_photo.setVisibility(View.GONE);
			}
			CheckBox_photo.setOnCheckedChangeListener(checkedChangeListener);
			// The path tag is what LoadImageThread searches for, so it must be set before the
			// thumbnail load is started.
			ImageView_photo.setTag(file.getPath());
			setImageForImageView(file.getPath(), ImageView_photo);
			// Uses this class's own getFileNameNoEx, which cuts at the last dot; for example,
			// "a.b.jpg" gives "a.b".
			TextView_photo_name.setText(getFileNameNoEx(file.getName()));
			convertView.setTag(View_File_Photo);
			return convertView;
		}

	}

	/**
	 * Handles taps on video, audio and document rows. In browse mode, it plays video or audio, and
	 * document rows do nothing. In select mode, it toggles the checkbox or, with single select,
	 * closes the screen and sends the tapped file.
	 */
	public class MyListItemClikListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (!isSelectMode) {
				// The tag is compared by identity with the tab root view that getView stored on
				// the row.
				if (view.getTag() == View_File_Video) {
					AndroidUtil.playVideo(mainView, videos.get(position));
				} else if (view.getTag() == View_File_Audio) {
					AndroidUtil.playAudio(mainView, audios.get(position));
				}
			} else {
				if (enableMultipleSelect) {
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.CheckBox_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
					}
				} else {
					// The screen is closed before the file is handed to sendFile.
					mainView.removeTopContentView();
					if (view.getTag() == View_File_Video) {
						if (position < videos.size()) {
							File file = videos.get(position);
							mainView.sendFile(file);
						}
					} else if (view.getTag() == View_File_Audio) {
						if (position < audios.size()) {
							File file = audios.get(position);
							mainView.sendFile(file);
						}
					}
				}
			}
		}
	}

	/**
	 * Binds video rows; the icon is a stored preview image when one exists, and the generic video
	 * icon otherwise.
	 */
	public class MyVideoListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mainView.getLayoutInflater().inflate(R.layout.file_list_item, null);
			}
			CheckBox CheckBox_file = (CheckBox) convertView.findViewById(R.id.CheckBox_file);
			ImageView ImageView_file_view = (ImageView) convertView.findViewById(R.id.ImageView_file_view);
			TextView TextView_file_name = (TextView) convertView.findViewById(R.id.TextView_file_name);
			TextView TextView_file_size = (TextView) convertView.findViewById(R.id.TextView_file_size);
			ImageView ImageView_Important = (ImageView) convertView.findViewById(R.id.ImageView_Important);
			File file = videos.get(position);
			long fileSize = file.length();
			String videoName = file.getName();
			CheckBox_file.setTag(new Object[]{View_File_Video, position, fileSize });
			CheckBox_file.setOnCheckedChangeListener(null);
			if (isSelectMode) {
				if (isSelected.get(View_File_Video).get(position)) {
					CheckBox_file.setChecked(true);
				} else {
					CheckBox_file.setChecked(false);
				}
				if (enableMultipleSelect) {
					CheckBox_file.setVisibility(View.VISIBLE);
				} else {
					CheckBox_file.setVisibility(View.GONE);
				}
			} else {
				CheckBox_file.setVisibility(View.GONE);
			}
			CheckBox_file.setOnCheckedChangeListener(checkedChangeListener);
			
			// Same dash rule as the audio list; for example, "front-cam.mp4" is shown as "front"
			// over "cam".
			if (videoName.split("-").length == 2) {
				videoName = videoName.replace("-", "\n");
			}
			
			TextView_file_name.setText(CommonUtil.getFileNameNoEx(videoName));
			TextView_file_size.setText(formatFileSize(fileSize));

			// The preview is looked up as "<preview dir>/<file name>.png" with the extension kept,
			// for example "clip.mp4" gives "clip.mp4.png". Without it, the generic video icon is
			// shown.
			String previewPath = Config.getPreviewPicturePath(mainView)+"/"+file.getName()+".png";
			File previewFile = new File(previewPath);
			if(previewFile.exists()){
				ImageView_file_view.setImageURI(Uri.fromFile(previewFile));
			}else{
				ImageView_file_view.setImageResource(R.drawable.video);
			}
			
			if(file.getName().contains(Constant.Suffix_Important)){
				ImageView_Important.setVisibility(View.VISIBLE);
				ImageView_Important.setImageResource(R.drawable.star);
			}else{
				ImageView_Important.setVisibility(View.GONE);
				ImageView_Important.setImageResource(0);
			}
			
			convertView.setTag(View_File_Video);
			return convertView;
		}

	}


	/**
	 * Returns the text after the last dot. For example, "a.mp4" gives "mp4". A name with no dot,
	 * or ending in a dot as in "a.", comes back whole.
	 */
	public static String getExtensionName(String fileName) {
		if ((fileName != null) && (fileName.length() > 0)) {
			int i = fileName.lastIndexOf('.');

			if ((i > -1) && (i < (fileName.length() - 1))) {
				return fileName.substring(i + 1);
			}
		}
		return fileName;
	}

	/**
	 * get a file path name except for its extension name
	 * 
	 * 获取不带扩展名的文件名
	 */
	public static String getFileNameNoEx(String fileName) {
		// Cuts from the last dot: "clip.mp4" gives "clip", and "a." gives "a". A name with no dot,
		// and null or empty input, come back unchanged.
		if ((fileName != null) && (fileName.length() > 0)) {
			int i = fileName.lastIndexOf('.');
			if ((i > -1) && (i < (fileName.length()))) {
				return fileName.substring(0, i);
			}
		}
		return fileName;
	}

	/**
	 * Scales by powers of 1024 and keeps two decimals: 512 gives "512.00 B", 1536 gives "1.50 KB",
	 * and 1048576 gives "1.00 MB". Zero is written as "0 B".
	 */
	public String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			if (fileS == 0) {
				fileSizeString = "0 B";
			} else {
				fileSizeString = df.format((double) fileS) + " B";
			}
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + " KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + " MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + " GB";
		}
		return fileSizeString;
	}

	/**
	 * Root view of the file screen, as inflated once in initView.
	 */
	public View getView() {
		return View_File;
	}

	/**
	 * Toggles every item of the tab now shown. If any position is unchecked, it selects all the
	 * files not yet in selectFiles; otherwise it deselects them all. Either way, it updates the
	 * byte total, the maps and the button labels.
	 */
	public class SelectAllClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tab comes from the pager's primary page, which MyPagerAdapter records in
			// setPrimaryItem.
			View activeView = pagerAdapter.getCurrentView();
			Log.i(TAG, "SelectAllClickListener:child:" + activeView);
			Map<Integer, Boolean> map = isSelected.get(activeView);
			if (activeView == View_File_Video) {
				Log.i(TAG, "SelectAllClickListener:View_File_Video");
				// Example: with three videos and one already checked, the other two are added and
				// their lengths summed into the total. An empty tab has an empty map, so it falls
				// to the deselect branch, which loops over nothing.
				if (map.containsValue(false)) {
					for (int i = 0; i < videos.size(); i++) {
						// The contains check keeps an already selected file from being added again
						// or counted twice in the total.
						if (!selectFiles.contains(videos.get(i))) {
							selectFiles.add(videos.get(i));
							map.put(i, true);
							totalSelectedFileSize += videos.get(i).length();
						}
					}
					// Only the select branch makes the button clickable; the check after all
					// branches turns it off when nothing is left.
					Button_action.setClickable(true);
				} else {
					for (int i = 0; i < videos.size(); i++) {
						selectFiles.remove(videos.get(i));
						map.put(i, false);
						totalSelectedFileSize -= videos.get(i).length();
					}
				}
				isSelected.put(View_File_Video, map);
				videoListAdapter.notifyDataSetChanged();
			} else if (activeView == View_File_Photo) {
				Log.i(TAG, "SelectAllClickListener:View_File_Photo");
				if (map.containsValue(false)) {
					for (int i = 0; i < photos.size(); i++) {
						if (!selectFiles.contains(photos.get(i))) {
							selectFiles.add(photos.get(i));
							map.put(i, true);
							totalSelectedFileSize += photos.get(i).length();
						}
					}
					Button_action.setClickable(true);
				} else {
					for (int i = 0; i < photos.size(); i++) {
						selectFiles.remove(photos.get(i));
						map.put(i, false);
						totalSelectedFileSize -= photos.get(i).length();
					}
				}
				isSelected.put(View_File_Photo, map);
				photoGridViewAdapter.notifyDataSetChanged();
			} else if (activeView == View_File_Audio) {
				Log.i(TAG, "SelectAllClickListener:View_File_Audio");
				if (map.containsValue(false)) {
					for (int i = 0; i < audios.size(); i++) {
						if (!selectFiles.contains(audios.get(i))) {
							selectFiles.add(audios.get(i));
							map.put(i, true);
							totalSelectedFileSize += audios.get(i).length();
						}
					}
					Button_action.setClickable(true);
				} else {
					for (int i = 0; i < audios.size(); i++) {
						selectFiles.remove(audios.get(i));
						map.put(i, false);
						totalSelectedFileSize -= audios.get(i).length();
					}
				}
				isSelected.put(View_File_Audio, map);
				audioListAdapter.notifyDataSetChanged();
			} else if (activeView == View_File_Document) {
				Log.i(TAG, "SelectAllClickListener:View_File_Document");
				if (map.containsValue(false)) {
					for (int i = 0; i < documents.size(); i++) {
						if (!selectFiles.contains(documents.get(i))) {
							selectFiles.add(documents.get(i));
							map.put(i, true);
							totalSelectedFileSize += documents.get(i).length();
						}
					}
					Button_action.setClickable(true);
				} else {
					for (int i = 0; i < documents.size(); i++) {
						selectFiles.remove(documents.get(i));
						map.put(i, false);
						totalSelectedFileSize -= documents.get(i).length();
					}
				}
				isSelected.put(View_File_Document, map);
				documentListAdapter.notifyDataSetChanged();
			}
			// Covers deselect-all, and selecting all on an empty tab when nothing else was chosen.
			if (selectFiles.size() == 0) {
				Button_action.setClickable(false);
			}
			// The labels are refreshed once, after the change, to the new total and count.
			TextView_selectedFileSize.setText(mainView
					.getString(R.string.Select) + " "
					+ formatFileSize(totalSelectedFileSize));
			if (type == TYPE_SELECT) {
				Button_action.setText(mainView.getString(R.string.send) + "("
						+ selectFiles.size() + ")");
			} else if (type == TYPE_UPLOAD) {
				Button_action.setText(mainView.getString(R.string.Upload) + "("
						+ selectFiles.size() + ")");
			}

		}
	}
	
}
