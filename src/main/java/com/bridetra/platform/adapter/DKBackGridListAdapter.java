/*
 * Binds a list of ad entries into grid cells inside a dialog, each cell showing an app name, an
 * image loaded with Picasso and a download button. Tapping the image dismisses the dialog, records
 * a click statistic keyed by page and position, then opens the entry's detail URL either through
 * BDGameSDK.showFloatView when its service field is set or through DKContainerActivity. Tapping
 * the button starts a download by one of three routes, chosen by Constants.isDownloadNative and
 * the Wi-Fi state, then records a download statistic. The list, context, page index and dialog are
 * fixed at construction and read by every row callback.
 */
package com.bridetra.platform.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.download.widget.XCRoundRectImageView;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.ui.util.DKDownloadHintCallBack;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * getCount, getItem and the click callbacks all index mAdlist directly, so the list must be
 * non-null and must keep every bound position valid while a row's listeners can still fire.
 */
public class DKBackGridListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BackADInfo> mAdlist;
    private Context mContext;
    /**
     * Dismissed first on every image tap, before any statistic or navigation runs, so it must be
     * non-null.
     */
    private Dialog mDialog;
    /**
     * Page index that offsets the statistic ids; only 0, 1 and 2 record anything, and any other
     * value still allows navigation and downloads.
     */
    private int mSelectPage;

    public DKBackGridListAdapter(List<BackADInfo> list, Context context, int selectPage,
            Dialog dialog) {
        this.inflater = LayoutInflater.from(context);
        this.mAdlist = list;
        this.mContext = context;
        this.mSelectPage = selectPage;
        this.mDialog = dialog;
    }

    @Override
    public int getCount() {
        return mAdlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so they stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row is inflated and has its three child views looked up; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dk_back_grid_list"), null);
            holder = new ViewHolder();
            
            // Ids are resolved by name through ResourceUtil, so the dk_back_grid_list layout must
            // define dk_back_iv, dk_back_tv and dk_back_btn_install.
            holder.imageView = (XCRoundRectImageView) convertView.findViewById(
                    ResourceUtil.getId(mContext, "dk_back_iv"));
            holder.textView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "dk_back_tv"));
            holder.button = (Button) convertView.findViewById(ResourceUtil.getId(mContext, "dk_back_btn_install"));
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       
        holder.textView.setText(mAdlist.get(position).getAppName());    // 游戏名字
        // A new listener replaces the old one on each bind, so a recycled row acts on its current
        // position and entry rather than the one it first showed.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				 mDialog.dismiss();
				 // The image-tap event id is 48 + 3 * mSelectPage + position for pages and
				 // positions 0 to 2; for example page 1, position 2 gives "53" with the icon6 key.
				 // Position 3 and up records nothing.
				 if (mSelectPage == 0)
		            {
		                if (position == 0)
		                {
		                    DKClickStatistic.getInstance().addStatstic("48");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon1");
		                }
		                else if (position == 1)
		                {
		                    DKClickStatistic.getInstance().addStatstic("49");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon2");
		                }
		                else if (position == 2)
		                {
		                    DKClickStatistic.getInstance().addStatstic("50");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon3");
		                }
		            }
		            else if (mSelectPage == 1)
		            {
		                if (position == 0)
		                {
		                    DKClickStatistic.getInstance().addStatstic("51");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon4");
		                }
		                else if (position == 1)
		                {
		                    DKClickStatistic.getInstance().addStatstic("52");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon5");
		                }
		                else if (position == 2)
		                {
		                    DKClickStatistic.getInstance().addStatstic("53");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon6");
		                }
		            }
		            else if (mSelectPage == 2)
		            {
		                if (position == 0)
		                {
		                    DKClickStatistic.getInstance().addStatstic("54");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon7");
		                }
		                else if (position == 1)
		                {
		                    DKClickStatistic.getInstance().addStatstic("55");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon8");
		                }
		                else if (position == 2)
		                {
		                    DKClickStatistic.getInstance().addStatstic("56");
		                    DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                            "bd_exit_game_icon9");
		                }
		            }
		            // When the SDK service field is set, the detail URL opens in a float view;
		            // otherwise DKContainerActivity is launched with function code 10001.
		            if (BDGameSDK.mIService != null) {
		                try {
		                    // The float type follows the same flag as the download button: 1 when
		                    // isDownloadNative is true, else 2.
		                    int floatType = 1;
		                    if (    !Constants.isDownloadNative)
		                    {
		                        floatType = 2;
		                    }
		                    // mContext must be an Activity on this path; a failing cast or call is
		                    // caught and printed, leaving the dialog dismissed and nothing opened.
		                    BDGameSDK.showFloatView(
		                            (Activity) mContext,
		                        		floatType,
		                        		mAdlist.get(position).getDetailurl(),
		                            JSONManager.getJsonBuilder().buildH5Data());
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            } else {
		    			Intent intent = new Intent(mContext, DKContainerActivity.class);
		    			intent.putExtra("function_code", 10001);
		    			
		    			// The URL extra is added only for a non-empty detail URL, so otherwise the
		    			// container receives just the function code.
		    			if (!TextUtils.isEmpty(mAdlist.get(position).getDetailurl())){
		    				intent.putExtra("dk_operate_url", mAdlist.get(position).getDetailurl());
		    			}
		    			
		    			DKPlatformInternal
		    					.getInstance()
		    					.getControllerManager()
		    					.invokeActivity(mContext, intent, null);
		    		}
			}
		}); 
        
        // The image URL goes on the image view's own tag, separate from the holder stored on the
        // row view's tag.
        holder.imageView.setTag(mAdlist.get(position).getImageurl());
        
        // Picasso replaces any pending load aimed at the same image view, so a recycled cell does
        // not end up with an earlier entry's image.
        Picasso.with(mContext)
        .load(mAdlist.get(position).getImageurl())
        .into(holder.imageView);
        
        // The label is reset on every bind because a recycled button may still show the
        // in-progress label set by an earlier click.
        holder.button.setText("下载");
        holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label changes at once, before any route is known to start, and nothing here
				// restores it if the hint dialog is declined.
				holder.button.setText("下载中");
				// 点击下载执行相应的下载方式
				if (Constants.isDownloadNative)
		        {
		            // Off Wi-Fi, the native download waits on the hint dialog, shown on an open float
		            // page, else on mContext. Declining starts nothing.
		            if (!Utils.isWifi(mContext))
		            {
		                DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext != null
		                        ? DKContainerActivity.dkContainerContext : mContext,
		                        new DKDownloadHintCallBack()
		                        {
		                            @Override
		                            public void callBack(boolean isConfim)
		                            {
		                                // Only a confirmed hint passes the six entry fields to
		                                // BDGameSDK.downLoad, the same call the Wi-Fi branch
		                                // makes.
		                                if (isConfim)
		                                {
		                                    BDGameSDK.
		                                    downLoad(mAdlist.get(position).getPackageName(),
		                                    		mAdlist.get(position).getAppName(),
		                                    		mAdlist.get(position).getGameId(),
		                                    		mAdlist.get(position).getDownloadSize(),
		                                    		mAdlist.get(position).getDownloadurl(), mAdlist.get(position).getImageurl());
		                                }
		                            }
		                        });
		            }
		            else
		            {
		                // On Wi-Fi the native download starts at once with package name, app name,
		                // game id, size, download URL and image URL.
		                BDGameSDK.downLoad(mAdlist.get(position).getPackageName(),
		                		mAdlist.get(position).getAppName(),
		                		mAdlist.get(position).getGameId(),
		                		mAdlist.get(position).getDownloadSize(),
		                		mAdlist.get(position).getDownloadurl(),
		                		mAdlist.get(position).getImageurl());
		            }
		        }
		        else
		        {
		            // Outside native mode the download goes through DownAndInstall with only the
		            // download URL, whatever the network state.
		            DownAndInstall.startDownloadByDownLoadManager(mContext,
		            		mAdlist.get(position).getDownloadurl());
		        }
		        
		        // The download event id is 57 + 3 * mSelectPage + position, recorded on every tap
		        // after the chosen route has been started or its hint shown; for example page 2,
		        // position 0 gives "63" with the down7 key.
		        if (mSelectPage == 0)
		        {
		            if (position == 0)
		            {
		                DKClickStatistic.getInstance().addStatstic("57");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down1");
		            }
		            else if (position == 1)
		            {
		                DKClickStatistic.getInstance().addStatstic("58");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down2");
		            }
		            else if (position == 2)
		            {
		                DKClickStatistic.getInstance().addStatstic("59");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down3");
		            }
		        }
		        else if (mSelectPage == 1)
		        {
		            if (position == 0)
		            {
		                DKClickStatistic.getInstance().addStatstic("60");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down4");
		            }
		            else if (position == 1)
		            {
		                DKClickStatistic.getInstance().addStatstic("61");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down5");
		            }
		            else if (position == 2)
		            {
		                DKClickStatistic.getInstance().addStatstic("62");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down6");
		            }
		        }
		        else if (mSelectPage == 2)
		        {
		            if (position == 0)
		            {
		                DKClickStatistic.getInstance().addStatstic("63");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down7");
		            }
		            else if (position == 1)
		            {
		                DKClickStatistic.getInstance().addStatstic("64");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down8");
		            }
		            else if (position == 2)
		            {
		                DKClickStatistic.getInstance().addStatstic("65");
		                DKClickStatistic.getInstance().addBaiduMobileStatistic(mContext,
		                        "bd_exit_game_down9");
		            }
		        }
			}
		});
        
        return convertView;
    }

    /**
     * Holds the three child views found once per inflated row, so rebinding a recycled row skips
     * the id lookups.
     */
    public final class ViewHolder {
        public XCRoundRectImageView imageView;
        public TextView textView;
        public Button button;
    }
}
