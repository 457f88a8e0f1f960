/*
 * Shows a company's financial statement for the stock in the "stock" extra as two swipeable tabs,
 * annual and quarterly. The "ac_type" extra chooses the statement: 1, the default, uses
 * CompanyCashFlowFragment and 2 uses CompanyDebtFragment. onCreate sets the title from the "title"
 * extra, then initViews must run before setupPager, which fills the pager and binds the tab strip
 * to it.
 */
package com.cydavo.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.PagerSlidingTabStrip;
import com.cydavo.common.base.BaseFragment;

import java.util.ArrayList;

/**
 * 公司财报
 */
public class CompanyDebtyActivity extends ShBaseTitleFragmentActivity {

    private PagerSlidingTabStrip tabStrip; // 滑动Tab
    private SwipeViewPager viewPager;       // Pager

    private MarketInfo stock; // 股票
    private String pageTitle; // 页面标题
    private int accountType; // 财报类别 现金流 负债表
    
    /**
     * Static, so every instance shares it; setupPager rewrites both entries from resources each
     * time it runs.
     */
    private final static String[] tabTitles = new String[2];  // 选项卡 

    /**
     * Raw list filled in tab order by setupPager. It stays empty when ac_type is neither 1 nor 2,
     * which leaves the pager without pages.
     */
    private ArrayList fragments = new ArrayList();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	Intent intent = getIntent();
	stock = (MarketInfo) intent.getSerializableExtra("stock");	
	pageTitle = intent.getStringExtra("title"); 
	accountType = intent.getIntExtra("ac_type", 1);

	setContentView(R.layout.activity_company_debty);
	
	setActTitle(pageTitle);
	
	initViews();
	setupPager();
    }
    
    /*
     *  初始化组件
     */
    private void initViews() {
    	tabStrip = (PagerSlidingTabStrip) ViewInjector2.findView(this, R.id.debty_prts);
    	viewPager = (SwipeViewPager) findViewById(R.id.debty_vp);
    }
    
    /*
     *  设置ViewPager
     */
    private void setupPager() {
    	tabTitles[0] = getString(R.string.annual);
    	tabTitles[1] = getString(R.string.quarter);
    	FragmentManager fragmentManager = getSupportFragmentManager();
    	
    	if (accountType == 1) { // 现金流量表
	    	// Fragments the fragment manager already holds at positions 0 and 1 are reused, and
	    	// only missing ones are built. By list order, argument 1 pairs with the annual tab and
	    	// argument 2 with the quarter tab.
	    	BaseFragment fragment1 =Navigator.findFragment(this,
	    			CompanyCashFlowFragment.class,0);
	    	BaseFragment fragment2 =Navigator.findFragment(this,
	    			CompanyCashFlowFragment.class,1);
	    	if (fragment1 == null) {
	    		fragment1 = CompanyCashFlowFragment.newInstance(stock,1);
	    	}
	    	if (fragment2 == null) {
	    		fragment2 = CompanyCashFlowFragment.newInstance(stock,2);
	    	}
	       fragments.add(fragment1);
	       fragments.add(fragment2);
    	} else if (accountType == 2) { // 负债表
    		
    		BaseFragment fragment1 =Navigator.findFragment(this,
    				CompanyDebtFragment.class,0);
	    	BaseFragment fragment2 =Navigator.findFragment(this,
	    			CompanyDebtFragment.class,1);
	    	if (fragment1 == null){
	    		fragment1 = CompanyDebtFragment.newInstance(stock,1);
	    	}
	   		if (fragment2 == null){
	   			fragment2 = CompanyDebtFragment.newInstance(stock,2);
	   		}
    	   	fragments.add(fragment1);
	   	 	fragments.add(fragment2);
    	}
    	viewPager.setAdapter(new TitlePagerAdapter(fragmentManager, fragments, tabTitles));
	    tabStrip.setViewPager(viewPager);
    }

    /**
     * Left empty because this screen posts no background work.
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
    }
    
}
