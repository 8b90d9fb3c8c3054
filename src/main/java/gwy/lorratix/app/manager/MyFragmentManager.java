package gwy.lorratix.app.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * 
 * fragment的管理类
 */
public class MyFragmentManager {
	
	/**
	 * 添加目标fragment的封装方法
	 * 
	* @param transaction 事务管理器
	* @param animInEnter 添加进入的动画
	* @param animOutEnter 添加退出的动画
	* @param annimInEix 返回进入的动画
	* @param animOutEix 返回退出的动画
	* @param fragment 目标
	* @param layoutID 容器布局id
	 */
	public static void showAddFragmentByAnim(FragmentTransaction transaction,
			int animInEnter,int animOutEnter,int annimInEix,int animOutEix,Fragment fragment,int layoutID){
		// The four animations must be set before add() so they apply to this transaction; the last
		// two play when the back stack pops it.
		transaction.setCustomAnimations(animInEnter, animOutEnter, annimInEix, animOutEix);
		transaction.add(layoutID, fragment);
		// The simple class name is the back-stack entry name, so two instances of one fragment
		// class share a name.
		transaction.addToBackStack(fragment.getClass().getSimpleName());
		transaction.commitAllowingStateLoss();// 解决可能发生的状态异常
	}
	

}
