/*
 * Holds, as compile-time constant strings, the server endpoints used by the app's network calls.
 * Every constant except GETFLOW, SAVEFLOW and HOST is the base SIGN plus a script path, often
 * followed by an act query value, so changing SIGN moves all of those together. Constants ending
 * in "=" (STORE_ITEM, STORE_DETIAL, STORE_SEARCH and ADD_DETIAL) expect an id or search text
 * appended by the caller. Several names share one identical string: JOIN_SP, LIST_SP and DELE_SP;
 * INTEGRAL_LIST and PAY_INTEGRAL; FEEDBACK and AGENT. For those pairs and trios, the URL alone
 * does not tell the actions apart.
 */
package com.telbetec.utils;

/**
 * 描述：服务器地址
 */

public class sqUrlUtil {
    //服务器地址
    public static final String SIGN = "https://mall.example";

    //检测账号是否存在
    public static final String SIGN_FIND = SIGN + "/app/find_password.php?act=check_username";
    //上传重置后的密码
    public static final String SIGN_FIND_END = SIGN + "/app/find_password.php?act=reset_password";
    //登陆接口
    public static final String SIGN_LOGIN = SIGN + "/app/user.php?act=act_login";
    //注册接口
    public static final String SIGN_SIGN = SIGN + "/app/register.php?act=register";
    //发送验证码
    public static final String SIGN_VERIFY = SIGN + "/app/register.php?act=send_mobile_code";
    //获取验证码
    public static final String SEND_VERIFY = SIGN + "/tool/sendCode.php";


    //获取店铺分类
    public static final String STOREURL = SIGN + "/app/classify.php?act=classify";
    //获取分类店铺详细信息
    public static final String STORE_ITEM = SIGN + "/app/classify.php?act=goods_list&cat_id=";
    //商品详细信息
    public static final String STORE_DETIAL = SIGN + "/app/goods.php?act=goods_details&id=";
    //商品模糊搜索
    public static final String STORE_SEARCH = SIGN + "/app/search.php?act=search&content=";
    //商品收藏
    public static final String STORE_COLL = SIGN + "/app/user.php?act=add_collect";
    //获取头条商品
    public static final String TOPSTOREURL = SIGN + "/app/classify.php?act=head_img";
    //首页总获取商品
    public static final String PRODUCT = SIGN + "/app/product.php";


    //个人信息
    public static final String PER_INFO = SIGN + "/app/user.php?act=user_info";
    //个人头像
    public static final String PER_HEAD = SIGN + "/app/user.php?act=user_headimg";
    //个人简介
    public static final String PER_SAVA = SIGN + "/app/user.php?act=user_profile";


    //购物车增加商品
    public static final String JOIN_SP = SIGN + "/json/flow.php";
    //购物车读取已经添加的商品
    public static final String LIST_SP = SIGN + "/json/flow.php";
    //删除购物车中的商品
    public static final String DELE_SP = SIGN + "/json/flow.php";
    /**
     * Unlike the SIGN-based constants, the two flow endpoints are built on the second backend
     * base, the one HOST holds. They repeat that base literally instead of referencing HOST, so
     * editing HOST does not move them.
     */
    public static final String GETFLOW = "https://backend.example/index" + "/Water/info";
    /**
     * Same base as GETFLOW; only the final path segment differs.
     */
    public static final String SAVEFLOW = "https://backend.example/index" + "/Water/reset";


    //获取订单列表
    public static final String ORDER_LIST = SIGN + "/json/orderList.php";
    //取消订单
    public static final String ORDER_CANCEL = SIGN + "/json/canncelOrder.php";
    //确认收货
    public static final String ORDER_CONFIRM = SIGN + "/json/confirmReceipt.php";
    //获取积分列表
    public static final String INTEGRAL_LIST = SIGN + "/json/user_integral.php";
    //支付积分
    public static final String PAY_INTEGRAL = SIGN + "/json/user_integral.php";

    //支付方式/app/goods.php?act=payment_mode
    //获取支付方式列表
    public static final String PAY_WAY = SIGN + "/app/goods.php?act=payment_mode";
    //  确认订单/app/order.php?act=order
    public static final String PAY_NOTARIZE = SIGN + "/app/order.php?act=order";
    //收货地址提交订单  /app/order.php?act=paysubmit
    public static final String ORDER_NOW = SIGN + "/app/order.php?act=paysubmit";
    //申请售后服务
    public static final String ORDER_BACK = SIGN + "/app/user.php?act=back_order_act";

    //上传图片
    public static final String UPLOAD_PHOTO = SIGN + "/app/upload.php";


    //消息管理
    public static final String MESSAGE = SIGN + "/app/notice.php?act=notice";
    //消息详情
    public static final String MESSAGE_DETIEL = SIGN + "/app/notice.php";


    //收藏夹管理
    public static final String COLL_LIST = SIGN + "/app/user.php?act=collection";
    //删除收藏夹
    public static final String CANCEL_COLL = SIGN + "/app/user.php?act=delete_collection";

    //地址管理
    public static final String ADD_LIST = SIGN + "/app/order.php?act=address_manage";
    //添加地址
    public static final String ADD_POST = SIGN + "/app/user.php?act=saveAddress";
    //获取单个地址信息
    public static final String ADD_DETIAL = SIGN + "/app/user.php?act=address_info&address_id=";
    //    编辑地址
    public static final String ADD_EDIT = SIGN + "/app/user.php?act=edit_address";
    //    删除地址
    public static final String ADD_DELE = SIGN + "/app/user.php?act=delAddress";
    //    设为默认
    public static final String ADD_DEFAU = SIGN + "/app/user.php?act=set_address";
    //    获取默认地址
    public static final String ADD_GET_DEFAU = SIGN + "/app/order.php?act=default_address";


    //获取售后申请
    public static final String BACK = SIGN + "/json/backorderlist.php";

    //修改用户信息
    public static final String ME_MESS = SIGN + "/app/user.php?act=personal_data";

    //常见问题
    public static final String PROBLEM = SIGN + "/json/article_list.php";
    /**
     * Carries no query string, unlike the id-taking constants that end in "=" such as
     * STORE_DETIAL, so text appended directly here extends the path rather than filling a
     * parameter.
     */
    public static final String PROBLEM_DETIEL = SIGN + "/json/article.php";

    // 意见反馈／代理商申请
    public static final String FEEDBACK = SIGN + "/json/apply.php";

    //安装订单
    public static final String INSTALL_ORDER = SIGN + "/app/install_order.php";
    //网点提货
    public static final String MENDIAN = SIGN + "/json/pickup_point.php";

    //获取获取二维码参数
    public static final String ERWEIMA = SIGN + "/mobile/code.php";

    //图片验证码
    public static final String IMG_VERIFY = SIGN + "/tool/show_code.php";
    //成为代理商
    public static final String AGENT = SIGN + "/json/apply.php";

    //联系我们电话
    public static final String ME_PHONE = SIGN + "/json/service_phone.php";

    // app升级更新
    public static final String UPDATA = SIGN + "/app/app_update.php?act=app";

    /**
     * The bare second-backend base with no path; no other constant in this class is built from it.
     */
    public static final String HOST = "https://backend.example";


}
