/*
 * Plain data holder for six string fields, each with a getter and setter that store or return the
 * value with no parsing or checks. Numeric-looking values such as percentages and amounts
 * therefore stay text, and a field whose setter was never called stays null.
 */
package com.telbetec.json;

public class IntegralJson {
    private String ship_money;
    private String pay_points;
    private String full_use;
    private String integral_scale;
    private String integral_percent;
    private String integral_getpercent;
    /**
     * Returns the stored text as-is; a caller converting it to a number must handle null and
     * non-numeric values itself.
     */
    public String getShip_money() {
        return ship_money;
    }
    public void setShip_money(String ship_money) {
        this.ship_money = ship_money;
    }
    public String getPay_points() {
        return pay_points;
    }
    public void setPay_points(String pay_points) {
        this.pay_points = pay_points;
    }
    public String getFull_use() {
        return full_use;
    }
    public void setFull_use(String full_use) {
        this.full_use = full_use;
    }
    public String getIntegral_scale() {
        return integral_scale;
    }
    public void setIntegral_scale(String integral_scale) {
        this.integral_scale = integral_scale;
    }
    public String getIntegral_percent() {
        return integral_percent;
    }
    public void setIntegral_percent(String integral_percent) {
        this.integral_percent = integral_percent;
    }
    public String getIntegral_getpercent() {
        return integral_getpercent;
    }
    public void setIntegral_getpercent(String integral_getpercent) {
        this.integral_getpercent = integral_getpercent;
    }
    
}
