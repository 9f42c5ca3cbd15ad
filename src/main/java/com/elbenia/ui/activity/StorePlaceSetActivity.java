/*
 * Lets the user choose which storage volume holds downloaded music and shows each volume's
 * capacity and usage. getStoragePaths lists volumes that have nonzero capacity. initView fills the
 * first row from index 0 and the second from index 1, and wires the two check boxes so that
 * checking one unchecks the other. Each check also writes the chosen path to SwitchDao under
 * "storeplace". On startup the saved value decides which box starts checked. Because setChecked
 * fires the listener, the saved path is written again.
 */
package com.elbenia.ui.activity;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.localmusic.SwitchDao;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorePlaceSetActivity extends BaseActivity {
	private RelativeLayout biaozhun_sd;
	private TextView store_biaozhun;
	private ProgressBar biaozhun_pro;
	private CheckBox biaozhun_check;
	private RelativeLayout kuozhan_sd;
	private TextView store_kuozhan;
	private ProgressBar kuozhan_pro;
	private CheckBox kuozhan_check;
	private TextView store_place_info;
	private LinearLayout none_sd;
	private TextView say_what;
	private List<String> pathlist = null;
	private SwitchDao swdao=null;

	@Override
	public void refreshView() {

	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.store_place_set_view);
		swdao=new SwitchDao(this);
		initController();
		pathlist = getStoragePaths(this);
		// With one volume or none, both rows and the info labels are hidden and the none_sd panel
		// is shown. With none, nothing further can be filled, so the method returns early.
		if (pathlist.size() <= 1) {
			biaozhun_sd.setVisibility(View.GONE);
			kuozhan_sd.setVisibility(View.GONE);
			store_place_info.setVisibility(View.GONE);
			say_what.setVisibility(View.GONE);
			none_sd.setVisibility(View.VISIBLE);
		}
		if (pathlist.isEmpty()) {
			return;
		}
		
		long biaozhun_max = getSDAllSize(pathlist.get(0));
		long biaozhun_left = getSDFreeSize(pathlist.get(0));
		String max1 = convertFileSize(biaozhun_max);
		String left1 = convertFileSize(biaozhun_left);
		store_biaozhun.setText("共" + max1 + "," + left1 + "可用");
		// The bar works in whole megabytes so the value fits an int. For example, a 32 GiB volume
		// gives a max of 32768, and 20 GiB used gives progress 20480.
		biaozhun_pro.setMax((int) (biaozhun_max / 1024L / 1024L));
		biaozhun_pro.setProgress((int) ((biaozhun_max - biaozhun_left) / 1024L
				/ 1024L));
		biaozhun_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
				store_place_info.setText("当前位置:"
									+ pathlist.get(0)+File.separator+"elbenia/music");
				kuozhan_check.setChecked(false);
				// Persisting here keeps the stored place in step with whichever box is checked.
				// Checking kuozhan_check fires its own listener, which only reacts to true, so the
				// two listeners do not loop.
				swdao.updateSwitchStae(pathlist.get(0), "storeplace");
				}
			}
		});
		
		// The second row and its listener are set up only when a second volume exists.
		if(pathlist.size()>1){
		long kuozhan_max = getSDAllSize(pathlist.get(1));
		long kuozhan_left = getSDFreeSize(pathlist.get(1));
		String max2 = convertFileSize(kuozhan_max);
		String left2 = convertFileSize(kuozhan_left);
		store_kuozhan.setText("共" + max2 + "," + left2 + "可用");
		kuozhan_pro.setMax((int) (kuozhan_max / 1024L / 1024L));
		kuozhan_pro.setProgress((int) ((kuozhan_max - kuozhan_left) / 1024L
				/ 1024L));
		kuozhan_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						store_place_info.setText("当前位置:"
										+ pathlist.get(1)+File.separator+"elbenia/music");
						biaozhun_check.setChecked(false);
						swdao.updateSwitchStae(pathlist.get(1)+"", "storeplace");
					}
				}
			});
		}
		
		// The first box starts checked only when the stored place equals the primary external
		// storage directory as a string; any other stored value checks the second box.
		if(swdao.getSwitchStateByname("storeplace").equals(Environment.getExternalStorageDirectory()+"")){
			biaozhun_check.setChecked(true);
		}else {
			kuozhan_check.setChecked(true);
		}

	}

	private void initController() {
		biaozhun_sd = (RelativeLayout) findViewById(R.id.biao_zhun_sd_info);
		store_biaozhun = (TextView) findViewById(R.id.store_biaozhun);
		biaozhun_pro = (ProgressBar) findViewById(R.id.biaozhun_pro);
		biaozhun_check = (CheckBox) findViewById(R.id.biaozhun_check);
		kuozhan_sd = (RelativeLayout) findViewById(R.id.kuo_zhan_sd_info);
		store_kuozhan = (TextView) findViewById(R.id.store_kuozhan);
		kuozhan_pro = (ProgressBar) findViewById(R.id.kuozhan_pro);
		kuozhan_check = (CheckBox) findViewById(R.id.kuozhan_check);
		none_sd = (LinearLayout) findViewById(R.id.none_sd);
		store_place_info = (TextView) findViewById(R.id.store_place_info);
		say_what = (TextView) findViewById(R.id.say_what);
	}

	@Override
	protected void init() {
		super.init();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Uses binary units and picks the largest unit not above the size. Values over 100 lose their
	 * decimal. For example, 1536 bytes gives "1.5 KB", 157286400 bytes gives "150 MB", and 500
	 * gives "500 B".
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else
			return String.format("%d B", size);
	}
    
	/**
	 * Counts only the blocks available to apps, so the result can be smaller than the free blocks
	 * reported by the file system. The result is in bytes.
	 */
	private long getSDFreeSize(String path) {  
		File file = new File(path);  
		StatFs sf = new StatFs(file.getPath());  
		long blockSize = sf.getBlockSize();  
		long freeBlocks = sf.getAvailableBlocks();  
		return (freeBlocks * blockSize);  //单位Byte  
	}  
	  
	private long getSDAllSize(String path) {  
		File file = new File(path);  
		StatFs sf = new StatFs(file.getPath());  
		long blockSize = sf.getBlockSize();  
		long allBlocks = sf.getBlockCount();  
		return (allBlocks * blockSize);  //单位Byte  
	}  

	/**
	 * Reads the volume list through the hidden getVolumePaths method by reflection. It drops empty
	 * strings, paths that do not exist, and volumes that report zero size. If the reflection
	 * fails, it falls back to the primary external storage directory alone. The order of the
	 * result decides which volume counts as the first or the second.
	 */
	private static List<String> getStoragePaths(Context cxt) {
		List<String> pathsList = new ArrayList<String>();
		StorageManager storageManager = (StorageManager) cxt.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method method = StorageManager.class.getDeclaredMethod("getVolumePaths");
			method.setAccessible(true);
			Object result = method.invoke(storageManager);
			if (result != null && result instanceof String[]) {
				String[] pathes = (String[]) result;
				for (String path : pathes) {
					if (!TextUtils.isEmpty(path)) {
						if (new File(path).exists()) {
							StatFs statFs = new StatFs(path);
							// Casting before multiplying keeps the product in long, so large
							// volumes do not wrap around as an int would.
							long size = (long) statFs.getBlockCount() * statFs.getBlockSize();
							// skip volumes that report no capacity
							if (size != 0) {
								pathsList.add(path);
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			File externalFolder = Environment.getExternalStorageDirectory();
			if (externalFolder != null) {
				pathsList.add(externalFolder.getAbsolutePath());
			}
		}
		for (String string : pathsList) {
			System.out.println(string);
		}
		return pathsList;
	}

}
