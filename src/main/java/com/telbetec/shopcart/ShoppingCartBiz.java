package com.telbetec.shopcart;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbetec.utils.DButils.GroupData;
import com.telbetec.utils.DButils.StroeData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Selection and totals of the cart screen: one group per supplier, each with its goods lines.
 * A group is selected exactly when all its lines are; the "all" box when all groups are.
 */
public class ShoppingCartBiz {

    public static void checkItem(boolean isSelect, CheckBox cb) {
        cb.setChecked(isSelect);
    }

    /**
     * Flips the group at groupPos and gives every line of it the same state. Returns whether all
     * groups are now selected.
     */
    public static boolean selectGroup(ArrayList<StroeData> children, ArrayList<GroupData> groups, int groupPos) {
        boolean isSelected = !groups.get(groupPos).isGroupSelected();
        groups.get(groupPos).setIsGroupSelected(isSelected);
        for (StroeData child : children) {
            child.setIsChildSelected(isSelected);
        }
        return isAllGroupsSelected(groups);
    }

    /**
     * Flips one line; its group follows whether all the group's lines are selected. Returns
     * whether all groups are now selected.
     */
    public static boolean selectOne(ArrayList<ArrayList<StroeData>> children, ArrayList<GroupData> groups,
                                    int groupPos, int childPos) {
        ArrayList<StroeData> groupChildren = children.get(groupPos);
        StroeData child = groupChildren.get(childPos);
        child.setIsChildSelected(!child.isChildSelected());
        boolean allChildren = true;
        for (StroeData c : groupChildren) {
            if (!c.isChildSelected()) {
                allChildren = false;
                break;
            }
        }
        groups.get(groupPos).setIsGroupSelected(allChildren);
        return isAllGroupsSelected(groups);
    }

    /**
     * Flips the "all" state, gives it to every group and line and to cb, and returns it.
     */
    public static boolean selectAll(ArrayList<GroupData> groups, ArrayList<ArrayList<StroeData>> children,
                                    boolean isSelectAll, CheckBox cb) {
        isSelectAll = !isSelectAll;
        for (GroupData group : groups) {
            group.setIsGroupSelected(isSelectAll);
        }
        for (ArrayList<StroeData> groupChildren : children) {
            for (StroeData child : groupChildren) {
                child.setIsChildSelected(isSelectAll);
            }
        }
        checkItem(isSelectAll, cb);
        return isSelectAll;
    }

    /**
     * One more or one less of the line (never below 1), shown in tvNum and kept in the Store table
     * under the line's goods_attr_id.
     */
    public static void addOrReduceGoodsNum(boolean isPlus, StroeData goods, TextView tvNum,
                                           ContentValues values, SQLiteDatabase db) {
        int num = goods.getNum();
        if (isPlus) {
            num++;
        } else if (num > 1) {
            num--;
        } else {
            return;
        }
        goods.setNum(num);
        tvNum.setText(num + "");
        values.put("num", num);
        db.update("Store", values, "goods_attr_id=?", new String[]{goods.getGoods_attr_id()});
    }

    /**
     * {number of selected lines, their total}: the total is the sum of shop_price times count
     * over the selected lines, with two decimals, e.g. "199.00".
     */
    public static String[] getShoppingCount(ArrayList<GroupData> groups, ArrayList<ArrayList<StroeData>> children) {
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (ArrayList<StroeData> groupChildren : children) {
            for (StroeData child : groupChildren) {
                if (child.isChildSelected()) {
                    count++;
                    total = total.add(new BigDecimal(child.getShop_price()).multiply(BigDecimal.valueOf(child.getNum())));
                }
            }
        }
        return new String[]{count + "", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()};
    }

    private static boolean isAllGroupsSelected(ArrayList<GroupData> groups) {
        for (GroupData group : groups) {
            if (!group.isGroupSelected()) {
                return false;
            }
        }
        return true;
    }
}
