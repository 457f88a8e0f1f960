/*
 * Extends UserProfile3 with a user's account figures (assets, points, returns, rank and role),
 * profile details, contact handles and dividend ratios. Every field except ext1 has a pair of
 * fastjson-annotated accessors naming its JSON key, so a field name and its key can differ. Most
 * keys are snake_case, but a few keep camelCase or uppercase spellings. Some fields are declared
 * at the top and others just above their accessors; declaration order has no effect on binding.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class UserProfile2 extends UserProfile3 {

    private static final long serialVersionUID = -7400854200451770836L;
    public float earnAll; // 用户资产
    public float pointAll; // 用户积分
    public float dailyRoi; // 日回报率
    public float weeklyRoi; // 周回报率
    public float monthlyRoi; // 月回报率
    public float amountBuyToday; // 今日买入数量
    public float roiAll; // 总回报率
    public int fortuneRank; // 在基金经理中的排名
    public int role; // 角色
    public float totalCoef; // 基金经理总系数
    /**
     * An int status rather than a boolean; its key is the camelCase isFollow, unlike the
     * snake_case keys around it.
     */
    public int isFollow; // 关注状态
    public boolean isDefaultAvatar; // 是否使用默认头像
    public String bgPicture; // 背景图片
    /**
     * The notes describe ca as a long id and cp as its matching password string. Both are stored
     * exactly as received and have public getters, like every other field.
     */
    public long ca; // 简版demo注册用户id，推荐关注时使用
    public String cp; // 简版demo注册用户密码，推荐关注时使用
    public int letterStatus;
    public String letterError;
    public String age; // 年龄
    public boolean isMoneyAllot; // 是否分配机会点
    public String stockAge; // 股龄
    public String education; // 学历
    public String profession; // 职业
    /**
     * The only field here without an annotated accessor, so this class gives it no explicit key
     * mapping.
     */
    public String ext1; // 本地库的 ext1 列

    /** 分红 */
    public float capPer; // 资本利得分红比例
    /**
     * capPer and tdEarnPer are stored as sent; nothing here checks their range or how tdEarnPer
     * relates to capPer.
     */
    public float tdEarnPer; // 其中现金占比分红比例

    public float successPercent;

    @JSONField(name = "mail")
    public void setMail(String mail) {
        this.mail = mail;
    }

    @JSONField(name = "mail")
    public String getMail() {
        return this.mail;
    }

    @JSONField(name = "signature")
    public void setSignature(String signature) {
        this.signature = signature;
    }

    @JSONField(name = "signature")
    public String getSignature() {
        return this.signature;
    }

    @JSONField(name = "birthday")
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @JSONField(name = "birthday")
    public String getBirthday() {
        return this.birthday;
    }

    @JSONField(name = "blog")
    public void setBlog(String blog) {
        this.blog = blog;
    }

    @JSONField(name = "blog")
    public String getBlog() {
        return this.blog;
    }

    @JSONField(name = "country_code")
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @JSONField(name = "country_code")
    public String getCountryCode() {
        return this.countryCode;
    }

    @JSONField(name = "phone")
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @JSONField(name = "phone")
    public String getPhone() {
        return this.phone;
    }

    @JSONField(name = "qq")
    public void setQq(String qq) {
        this.qq = qq;
    }

    @JSONField(name = "qq")
    public String getQq() {
        return this.qq;
    }

    @JSONField(name = "msn")
    public void setMsn(String msn) {
        this.msn = msn;
    }

    @JSONField(name = "msn")
    public String getMsn() {
        return this.msn;
    }

    /**
     * The accessors for these contact and profile strings are above. Their keys are the lowercase
     * field names, except country_code for countryCode.
     */
    public String mail;
    public String signature;
    public String birthday;
    public String blog;
    public String countryCode;
    public String phone;
    public String qq;
    public String msn;
    public String date;

    @JSONField(name = "date")
    public void setDate(String date) {
        this.date = date;
    }

    @JSONField(name = "date")
    public String getDate() {
        return this.date;
    }

    /**
     * The boolean flags use getIsX accessors, and the JSONField name pins the key (is_new_user)
     * regardless of the method name.
     */
    public boolean isNewUser;

    @JSONField(name = "is_new_user")
    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    @JSONField(name = "is_new_user")
    public boolean getIsNewUser() {
        return this.isNewUser;
    }

    /**
     * originPoints, frozenPoints, pointRemainder and pointAllLastday are separate point figures
     * taken as sent; no code here derives one from another.
     */
    public float originPoints;

    @JSONField(name = "origin_points")
    public void setOriginPoints(float originPoints) {
        this.originPoints = originPoints;
    }

    @JSONField(name = "origin_points")
    public float getOriginPoints() {
        return this.originPoints;
    }

    public float frozenPoints;

    @JSONField(name = "frozen_points")
    public void setFrozenPoints(float frozenPoints) {
        this.frozenPoints = frozenPoints;
    }

    @JSONField(name = "frozen_points")
    public float getFrozenPoints() {
        return this.frozenPoints;
    }

    public float pointRemainder;

    @JSONField(name = "point_remainder")
    public void setPointRemainder(float pointRemainder) {
        this.pointRemainder = pointRemainder;
    }

    @JSONField(name = "point_remainder")
    public float getPointRemainder() {
        return this.pointRemainder;
    }

    /**
     * Its key marks it as the previous day's counterpart of pointAll, but nothing here compares
     * the two.
     */
    public float pointAllLastday;

    @JSONField(name = "point_all_lastday")
    public void setPointAllLastday(float pointAllLastday) {
        this.pointAllLastday = pointAllLastday;
    }

    @JSONField(name = "point_all_lastday")
    public float getPointAllLastday() {
        return this.pointAllLastday;
    }

    public float amountHold;

    @JSONField(name = "amount_hold")
    public void setAmountHold(float amountHold) {
        this.amountHold = amountHold;
    }

    @JSONField(name = "amount_hold")
    public float getAmountHold() {
        return this.amountHold;
    }

    @JSONField(name = "earn_all")
    public void setEarnAll(float earnAll) {
        this.earnAll = earnAll;
    }

    @JSONField(name = "earn_all")
    public float getEarnAll() {
        return this.earnAll;
    }

    @JSONField(name = "point_all")
    public void setPointAll(float pointAll) {
        this.pointAll = pointAll;
    }

    @JSONField(name = "point_all")
    public float getPointAll() {
        return this.pointAll;
    }

    /**
     * The return fields map to dailyROI, weeklyROI and monthlyROI with an uppercase ROI, while the
     * fields are spelled dailyRoi and so on. Renaming the accessors does not change the key as
     * long as the annotation stays.
     */
    @JSONField(name = "dailyROI")
    public void setDailyROI(float dailyRoi) {
        this.dailyRoi = dailyRoi;
    }

    @JSONField(name = "dailyROI")
    public float getDailyROI() {
        return this.dailyRoi;
    }

    @JSONField(name = "weeklyROI")
    public void setWeeklyROI(float weeklyRoi) {
        this.weeklyRoi = weeklyRoi;
    }

    @JSONField(name = "weeklyROI")
    public float getWeeklyROI() {
        return this.weeklyRoi;
    }

    @JSONField(name = "monthlyROI")
    public void setMonthlyROI(float monthlyRoi) {
        this.monthlyRoi = monthlyRoi;
    }

    @JSONField(name = "monthlyROI")
    public float getMonthlyROI() {
        return this.monthlyRoi;
    }

    /**
     * A float, so fractional amounts are kept as sent.
     */
    @JSONField(name = "amount_buy_today")
    public void setAmountBuyToday(float amountBuyToday) {
        this.amountBuyToday = amountBuyToday;
    }

    @JSONField(name = "amount_buy_today")
    public float getAmountBuyToday() {
        return this.amountBuyToday;
    }

    /**
     * roiAll maps to roi_all in snake_case, unlike the three periodic ROI keys above.
     */
    @JSONField(name = "roi_all")
    public void setRoiAll(float roiAll) {
        this.roiAll = roiAll;
    }

    @JSONField(name = "roi_all")
    public float getRoiAll() {
        return this.roiAll;
    }

    /**
     * The note describes this as an int rank among fund managers. A missing key also leaves 0, so
     * 0 on its own does not prove a real rank.
     */
    @JSONField(name = "fortune_rank")
    public void setFortuneRank(int fortuneRank) {
        this.fortuneRank = fortuneRank;
    }

    @JSONField(name = "fortune_rank")
    public int getFortuneRank() {
        return this.fortuneRank;
    }

    @JSONField(name = "role")
    public void setRole(int role) {
        this.role = role;
    }

    @JSONField(name = "role")
    public int getRole() {
        return this.role;
    }

    @JSONField(name = "total_coef")
    public void setTotalCoef(float totalCoef) {
        this.totalCoef = totalCoef;
    }

    @JSONField(name = "total_coef")
    public float getTotalCoef() {
        return this.totalCoef;
    }

    @JSONField(name = "isFollow")
    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    @JSONField(name = "isFollow")
    public int getIsFollow() {
        return this.isFollow;
    }

    @JSONField(name = "is_default_avatar")
    public void setIsDefaultAvatar(boolean isDefaultAvatar) {
        this.isDefaultAvatar = isDefaultAvatar;
    }

    @JSONField(name = "is_default_avatar")
    public boolean getIsDefaultAvatar() {
        return this.isDefaultAvatar;
    }

    /**
     * A plain string under bg_picture, with no link to isDefaultAvatar.
     */
    @JSONField(name = "bg_picture")
    public void setBgPicture(String bgPicture) {
        this.bgPicture = bgPicture;
    }

    @JSONField(name = "bg_picture")
    public String getBgPicture() {
        return this.bgPicture;
    }

    /**
     * Held as a long, so ids beyond the int range still bind.
     */
    @JSONField(name = "ca")
    public void setCa(long ca) {
        this.ca = ca;
    }

    @JSONField(name = "ca")
    public long getCa() {
        return this.ca;
    }

    @JSONField(name = "cp")
    public void setCp(String cp) {
        this.cp = cp;
    }

    @JSONField(name = "cp")
    public String getCp() {
        return this.cp;
    }

    /**
     * letterStatus (an int) and letterError (a message string) are received together, but nothing
     * here enforces any relation between them.
     */
    @JSONField(name = "letter_status")
    public void setLetterStatus(int letterStatus) {
        this.letterStatus = letterStatus;
    }

    @JSONField(name = "letter_status")
    public int getLetterStatus() {
        return this.letterStatus;
    }

    @JSONField(name = "letter_error")
    public void setLetterError(String letterError) {
        this.letterError = letterError;
    }

    @JSONField(name = "letter_error")
    public String getLetterError() {
        return this.letterError;
    }

    /**
     * age, stockAge, education and profession are free strings rather than numbers or codes, so
     * they arrive and leave exactly as the server formats them.
     */
    @JSONField(name = "age")
    public void setAge(String age) {
        this.age = age;
    }

    @JSONField(name = "age")
    public String getAge() {
        return this.age;
    }

    /**
     * A flag that the note describes as whether opportunity points were allotted; nothing here
     * ties it to the point fields.
     */
    @JSONField(name = "is_money_allot")
    public void setIsMoneyAllot(boolean isMoneyAllot) {
        this.isMoneyAllot = isMoneyAllot;
    }

    @JSONField(name = "is_money_allot")
    public boolean getIsMoneyAllot() {
        return this.isMoneyAllot;
    }

    /**
     * For stockAge, education and profession the getter is declared before the setter; binding
     * depends only on both carrying the same key.
     */
    @JSONField(name = "stock_age")
    public String getStockAge() {
        return stockAge;
    }

    @JSONField(name = "stock_age")
    public void setStockAge(String stockAge) {
        this.stockAge = stockAge;
    }

    @JSONField(name = "education")
    public String getEducation() {
        return education;
    }

    @JSONField(name = "education")
    public void setEducation(String education) {
        this.education = education;
    }

    @JSONField(name = "profession")
    public String getProfession() {
        return profession;
    }

    @JSONField(name = "profession")
    public void setProfession(String profession) {
        this.profession = profession;
    }

    @JSONField(name = "cap_per")
    public void setCapPer(float capPer) {
        this.capPer = capPer;
    }

    @JSONField(name = "cap_per")
    public float getCapPer() {
        return this.capPer;
    }

    @JSONField(name = "td_earn_per")
    public void setTdEarnPer(float tdEarnPer) {
        this.tdEarnPer = tdEarnPer;
    }

    @JSONField(name = "td_earn_per")
    public float getTdEarnPer() {
        return this.tdEarnPer;
    }

    /**
     * Same getter-first pattern under success_percent; no range is enforced.
     */
    @JSONField(name = "success_percent")
    public float getSuccessPercent() {
        return successPercent;
    }

    @JSONField(name = "success_percent")
    public void setSuccessPercent(float successPercent) {
        this.successPercent = successPercent;
    }

}
