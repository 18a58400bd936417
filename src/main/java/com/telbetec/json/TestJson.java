/*
 * Plain mutable data holder for twenty-one string fields, each paired with a getter and setter
 * that only read or write that one field. Nothing is derived, validated or shared between fields.
 * With only the implicit no-argument constructor, every field starts null, and an instance is
 * filled by calling setters in any order.
 */
package com.telbetec.json;

public class TestJson {
    /**
     * Identifier-like values such as catid, siteid and pid are held as strings, so compare them
     * with equals rather than ==, and parse them before any numeric use.
     */
    private String catid;
    private String siteid;
    private String model_id;
    private String tablename;
    private String pid;
    private String cname;
    /**
     * orderindex is text, so sorting by it directly is lexical: "10" sorts before "9". Parse it
     * first for numeric order.
     */
    private String orderindex;
    private String type_id;
    private String cat_tpl;
    private String list_tpl;
    private String show_tpl;
    private String title;
    private String keywords;
    private String description;
    private String status;
    private String level;
    /**
     * topic_num and comment_num hold counts as text; nothing checks that they are numeric, so
     * Integer.parseInt on them can throw NumberFormatException.
     */
    private String topic_num;
    private String comment_num;
    private String last_post;
    private String logo;
    private String attr_cat_id;

    /**
     * Every getter returns the field exactly as stored, which is null until its setter has been
     * called.
     */
    public String getCatid() {
        return catid;
    }

    /**
     * Every setter accepts any value, including null or an empty string, with no trimming or
     * validation.
     */
    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getOrderindex() {
        return orderindex;
    }

    public void setOrderindex(String orderindex) {
        this.orderindex = orderindex;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getCat_tpl() {
        return cat_tpl;
    }

    public void setCat_tpl(String cat_tpl) {
        this.cat_tpl = cat_tpl;
    }

    public String getList_tpl() {
        return list_tpl;
    }

    public void setList_tpl(String list_tpl) {
        this.list_tpl = list_tpl;
    }

    public String getShow_tpl() {
        return show_tpl;
    }

    public void setShow_tpl(String show_tpl) {
        this.show_tpl = show_tpl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTopic_num() {
        return topic_num;
    }

    public void setTopic_num(String topic_num) {
        this.topic_num = topic_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getLast_post() {
        return last_post;
    }

    public void setLast_post(String last_post) {
        this.last_post = last_post;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAttr_cat_id() {
        return attr_cat_id;
    }

    /**
     * Like the other setters, this replaces the field outright; passing null clears attr_cat_id
     * back to its initial state.
     */
    public void setAttr_cat_id(String attr_cat_id) {
        this.attr_cat_id = attr_cat_id;
    }
}
