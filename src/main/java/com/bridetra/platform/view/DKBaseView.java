/*
 * Base for screens that are not Views themselves but wrap a ViewGroup, mShowView, which subclasses
 * fill and getView returns. The constructor calls setViewType before storing the context, so a
 * subclass's setViewType runs before its own fields are initialized and must not use mContext.
 * init installs a cancel listener that only sets mBdPhoneRegCancelFlag, which subclasses can check
 * after a dialog using it is cancelled. Data arrives through initWithData, and later through
 * updateWithData or onError for each event; the lifecycle hooks and onClick are empty defaults to
 * override.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.util.ResourceUtil;

public abstract class DKBaseView implements View.OnClickListener {

	protected ViewType mViewType;//view类型
	protected ViewGroup mShowView;//父容器，显示界面
	protected Context mContext;//上下文句柄
	protected DialogInterface.OnCancelListener mOnCancelListener;//dialog取消响应接口
	protected boolean mBdPhoneRegCancelFlag = false;//是否判断用户取消

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public DKBaseView(Context context) {
		setViewType();//设置当前的viewtype
		mContext = context;
		// init is public, so an override replaces the cancel listener setup and still runs during
		// construction.
		init();
	}
	
	public void init(){
		mOnCancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mBdPhoneRegCancelFlag = true;
			}
		};
	}

	/**
	 * 获得当前的ViewType
	 * */
	public ViewType getViewType() {
		return mViewType;
	}

	/**
	 * 使用一个obj对整个view进行初始化
	 * 
	 * @param obj
	 */
	public abstract void initWithData(Object obj);

	/**
	 * 获得view的显示区域
	 * */
	public View getView() {
		// Null until a subclass assigns mShowView; findViewById below needs the same field.
		return mShowView;
	}

	/**
	 * 通过一个tag获得一个string
	 * */
	public String getString(String tag) {
		return mContext.getString(ResourceUtil.getStringId(mContext, tag));
	}

	/**
	 * 当view接受到消息调用此方法更新界面
	 * 
	 * @param type
	 * @param data
	 */
	public abstract void updateWithData(EventType type, Object data);

	/**
	 * 当view接受到消息，产生错误时调用此方法
	 * 
	 * @param event
	 * @param errorCode
	 */
	public abstract void onError(EventType event, int errorCode);

	/**
	 * 通过view的id获取view
	 * 
	 * @param id
	 */
	protected View findViewById(int id) {
		return mShowView.findViewById(id);
	}

	/**
	 * 初始化当前的viewType
	 */
	protected abstract void setViewType();

	/**
	 * 设置对应的view响应事件
	 */
	protected abstract void setListener();

	/**
	 * onClick方法响应
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 获得当前的viewId
	 */
	public int getViewId() {
		// Uses the identity hash, so the id belongs to this instance but is not guaranteed unique
		// among instances.
		return hashCode();
	}
	
	/**
	 * onResume
	 */
	public void onResume(){
	    
	}
	
	/**
	 * onStart
	 */
	public void onStart(){
        
    }
	
	/**
     * onRestart
     */
    public void onRestart(){
        
    }
	
	/**
     * onPause
     */
    public void onPause(){
        
    }
    
    /**
     * onStop
     */
    public void onStop(){
        
    }
    
    /**
     * onDestroy
     */
    public void onDestroy(){
        
    }
}
