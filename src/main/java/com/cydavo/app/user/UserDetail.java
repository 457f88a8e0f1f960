/*
 * Response bean that gathers one user's whole detail reply into a single object: profile,
 * holdStockList, orderStockList and closeStockList, fans and relation lists, stat summaries, ROI
 * series for one month, six months and a year, account summaries and competition data. Each value
 * is a plain field with a getter and setter and no checks. UserStatFragment reads isOk,
 * getUserStat and the three ROI arrays from it.
 */
package com.cydavo.app.user;

import com.cydavo.app.entry.CompetitionInfo;
import com.cydavo.app.entry.ScoreSummary;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.hold.HoldSummary;
import com.cydavo.app.user.hold.TradeEarnInfo;
import com.cydavo.app.user.stat.RoiItem;
import com.cydavo.app.user.stat.SimpleStat;
import com.cydavo.app.user.stat.UserStat;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

//整个用户详情的对象 以大杂烩的形式构造出来
public class UserDetail extends BaseResponse {

	private static final long serialVersionUID = 5382369939616503470L;

	public UserProfile2 getUser() {
		return user;
	}

	public void setUser(UserProfile2 user) {
		this.user = user;
	}

	

	/**
	 * Returns the stored list itself, not a copy, so edits by the caller change this object.
	 */
	public ArrayList getHoldStockList() {
		return holdStockList;
	}

	/**
	 * Stores the given reference; an ArrayList argument picks this overload over the List one, as
	 * the more specific type.
	 */
	public void setHoldStockList(ArrayList holdStockList) {
		this.holdStockList = holdStockList;
	}

	/**
	 * Copies into a new ArrayList, so later changes to the source list do not show here; a null
	 * list throws NullPointerException.
	 */
	public void setHoldStockList(java.util.List holdStockList) {
		this.holdStockList = new ArrayList(holdStockList);
	}

	public ArrayList getOrderStockList() {
		return orderStockList;
	}

	public void setOrderStockList(ArrayList orderStockList) {
		this.orderStockList = orderStockList;
	}

	public void setOrderStockList(java.util.List orderStockList) {
		this.orderStockList = new ArrayList(orderStockList);
	}

	public ArrayList getCloseStockList() {
		return closeStockList;
	}

	public void setCloseStockList(ArrayList closeStockList) {
		this.closeStockList = closeStockList;
	}

	public void setCloseStockList(java.util.List closeStockList) {
		this.closeStockList = new ArrayList(closeStockList);
	}

	private UserProfile2 user;

	/**
	 * Raw lists: element types are not checked, so readers must cast.
	 */
	private ArrayList holdStockList;
	private ArrayList orderStockList;
	private ArrayList closeStockList;

	public int getNewFans() {
		return newFans;
	}

	public void setNewFans(int newFans) {
		this.newFans = newFans;
	}

	private int newFans;
	private UserStat userStat;

	

	private SimpleStat userSimpleStat;

	public SimpleStat getUserSimpleStat() {
		return userSimpleStat;
	}

	public void setUserSimpleStat(SimpleStat userSimpleStat) {
		this.userSimpleStat = userSimpleStat;
	}

	
	public RoiItem[] getUser6MonthRois() {
		return user6MonthRois;
	}

	public void setUser6MonthRois(RoiItem[] user6MonthRois) {
		this.user6MonthRois = user6MonthRois;
	}

	public RoiItem[] getUser1YearRois() {
		return user1YearRois;
	}

	public void setUser1YearRois(RoiItem[] user1YearRois) {
		this.user1YearRois = user1YearRois;
	}

	

	

	/**
	 * Null when the reply has no stats, which UserStatFragment.isEmptyData reports as empty for an
	 * ok reply.
	 */
	public UserStat getUserStat() {
		return userStat;
	}

	public void setUserStat(UserStat userStat) {
		this.userStat = userStat;
	}

	/**
	 * May be null; UserStatFragment treats a null or empty one-month array as no chart data.
	 */
	private RoiItem[] user1MonthRois;
	private RoiItem[] user6MonthRois;
	private RoiItem[] user1YearRois;
	
	
	
	
	public RoiItem[] getUser1MonthRois() {
		return user1MonthRois;
	}

	public void setUser1MonthRois(RoiItem[] user1MonthRois) {
		this.user1MonthRois = user1MonthRois;
	}
	
	public HoldSummary[] getAccounts() {
		return accounts;
	}

	public void setAccounts(HoldSummary[] accounts) {
		this.accounts = accounts;
	}
	
	private HoldSummary[] accounts;

	/**
	 * Static accessor for the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
		
   private  ScoreSummary competitionAccount;
   
   
   
   
   
	
	public ScoreSummary getCompetitionAccount() {
		return competitionAccount;
	}

	public void setCompetitionAccount(ScoreSummary competitionAccount) {
		this.competitionAccount = competitionAccount;
	}
	
	

	public CompetitionInfo getUserCompetition() {
		return userCompetition;
	}

	public void setUserCompetition(CompetitionInfo userCompetition) {
		this.userCompetition = userCompetition;
	}

	private CompetitionInfo userCompetition;
	
	

	public TradeEarnInfo getSimulateHoldAccountDetail() {
		return simulateHoldAccountDetail;
	}

	public void setSimulateHoldAccountDetail(
			TradeEarnInfo simulateHoldAccountDetail) {
		this.simulateHoldAccountDetail = simulateHoldAccountDetail;
	}

	private  TradeEarnInfo simulateHoldAccountDetail ;
	
	
	

	public ArrayList getRelationUserList() {
		return relationUserList;
	}

	/**
	 * Unlike the other lists, only this reference-storing setter exists, with no copying List
	 * overload.
	 */
	public void setRelationUserList(ArrayList relationUserList) {
		this.relationUserList = relationUserList;
	}
	
	private ArrayList relationUserList ;
	
	
	

	public ArrayList getFansList() {
		return fansList;
	}

	public void setFansList(ArrayList fansList) {
		this.fansList = fansList;
	}

	/**
	 * Copying overload, like the stock list setters.
	 */
	public void setFansList(java.util.List fansList) {
		this.fansList = new ArrayList(fansList);
	}

	private ArrayList fansList;
	
	
	
	
}
