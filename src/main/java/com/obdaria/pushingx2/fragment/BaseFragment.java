/*
 * Gives list fragments a shared shape: subclasses supply view lookup, setup, listeners and data
 * loading, and handle clicks on views and list items. The base holds the string constants they
 * send with requests, such as page "0" and page size "20", and a helper that drops repeated
 * entries from a list.
 */
package com.obdaria.pushingx2.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.obdaria.pushingx2.bean.NewsEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p> 文件描述：Fragment的基类<p>
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * 初始化页面
     */
	protected abstract void initView(View view);
	
	/**
	 * 业务处理
     */
	protected abstract void processBiz();
	
	/**
	 * 设置监听
     */
	protected abstract void setLisenter();

	/**
	 * 请求数据
     */
	protected abstract void loadData(String... args);
	
	//====================fragment Magic Value======================
	
	/**
	 * 新闻页面标示
	 */
	public final String FLAG_NEWS = "1";
	
	/**
	 * 讨论页面标示
	 */
	public final String FLAG_DISCUESS = "2";
	
	/**
	 * 通知页面标示
	 */
	public final String FLAG_NOTIFY = "3";
	
	/**
	 * 视频页面标示
	 */
	public final String FLAG_VEDIO = "4";
	
	/**
	 * 提案页面标示
	 */
	public final String FLAG_PROPOSAL = "5";
	
	/**
	 * 初始化页面
     */
	public final String INIT_PAGE = "0";
	
	/**
	 * 每页数量
     */
	public final String COUNT = "20";
	
	/**
	 * 是否还有更多
     */
	public final String isMore = "1";
	
	/**
	 * 	去掉重复的项
	 * @param input
	 * @return
	 */
	public ArrayList<NewsEntity> removeDuplicates(ArrayList<NewsEntity> input) 
    { 
         // NewsEntity's equals and hashCode decide what counts as a duplicate, and the first copy
         // in list order is kept. The same input object is refilled and returned, so anything
         // holding that reference sees the result; an empty input comes back empty.
         HashSet<NewsEntity> set = new HashSet<NewsEntity>(); 
         ArrayList<NewsEntity> newList = new ArrayList<NewsEntity>(); 
         for (Iterator<NewsEntity> iter = input.iterator(); iter.hasNext();) { 
              NewsEntity element = iter.next(); 
              if (set.add(element)) 
                  newList.add(element); 
         } 
         input.clear(); 
         input.addAll(newList); 
         return input;
    }
}
