/*
 * Static, process-wide holder for UI state shared between screens, plus pure helpers that turn
 * health readings into a label or a gauge position. Broadcast tags, login, member, device-user and
 * chart fields are plain public statics that any screen can read or overwrite. getMemberId and
 * getModules fill themselves lazily on first use, from local storage and from a properties file.
 * The BMI and scale methods depend only on their arguments and return a two-element array of
 * position and gauge maximum. getBMI(double) reads its Context from BasisLocalData, which must
 * already be set before it is called.
 */
package com.fenrinor.ui;

import android.content.Context;

import com.fenrinor.ble.bean.DeviceUserInfo;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.tools.PagePropertiesHandler;
import com.fenrinor.tools.Properties;
import com.hapiconnect.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UITemporaryData {

    /**
     * 注册成功标示
     */
    public static String SIGNUP_SUCCESS = R.class.getName() + ".newAccount";
    /**
     * 登出成功标示
     */
    public static String LOGOUT_SUCCESS = R.class.getName() + ".LogoutAccount";
    /**
     * 退出程序标示
     */
    public static String EXIT_SUCCESS = R.class.getName() + ".Exit";
    /**
     * 设置闹钟成功标示
     */
    public static String CLOCK_SET_SUCCESS = R.class.getName() + ".setmyclock";

    public static String LIFESENSE_AUTOMATIC_LOGIN = "automatic_login_a";
    public static String ALI_AUTOMATIC_LOGIN = "automatic_login_n";
    public static long phone_temporary;
    /**
     * 用户的登录信息
     */
    public static Account account;
    /**
     * 联网成功后的类型
     */
    public static AccountBinding accountBinding;
    private static String memberId;

    public static List<DeviceUserInfo> deviceUsers;

    /**
     * Replaces deviceUsers with a new list holding the same elements in order, so later changes to
     * the caller's list don't affect it; null or empty input leaves an empty list, never null.
     */
    public static void DeviceUserList(List<DeviceUserInfo> usersInfo) {
        deviceUsers = new ArrayList<DeviceUserInfo>();
        if (null != usersInfo && usersInfo.size() > 0) {
            for (int i = 0; i < usersInfo.size(); i++) {
                deviceUsers.add(usersInfo.get(i));
            }
        }

    }

    public static void setMemberId(String id) {
        memberId = id;
    }

    /**
     * When no id has been set, falls back to the id of the first stored member. An empty string
     * also counts as unset, so when the fallback yields "" the lookup runs again on every call.
     */
    public static String getMemberId() {
        if (memberId == null || memberId.equals("")) {
            List<Member> mList = BasisLocalData.getInstance()
                    .getMembers();
            if (mList == null) {
                memberId = "";
            } else {
                Member username = mList.get(0);
                if (username == null) {
                    memberId = "";
                } else {
                    memberId = username.id;
                }
            }
        }
        return memberId;
    }


    // modules 只读取一次，之后使用缓存
    private static Map<String, Integer> modules = null;

    /**
     * The properties file is parsed only on the first call, and the resulting map is cached for
     * the process; later calls ignore their context argument.
     */
    public static Map<String, Integer> getModules(Context context) {

        if (modules == null) {
            Properties ps = new Properties(context);
            PagePropertiesHandler handler = new PagePropertiesHandler();
            ps.readProperties(handler);
            modules = handler.getPageList();
        }
        return modules;

    }

    // ===========图表使用的数据===========
    public static int[] chartDateModelArray = new int[4];

    /**
     * All three chart arrays have four slots. The dates start at the time the class was loaded,
     * not the time of use.
     */
    public static long[] chartDateArray = {System.currentTimeMillis(),
            System.currentTimeMillis(), System.currentTimeMillis(),
            System.currentTimeMillis()};

    public static String[] chartTitle = new String[4];
    /**
     * Height is in centimetres and weight in kilograms. For example, 170 cm and 65 kg give 65 /
     * (1.7 × 1.7) ≈ 22.5, which is labelled normal.
     */
    public static String getBMI(double height, double weight) {

        double tmpBmiVal = 0.0d;
        double heightM = height / 100.0d; // 转米
        tmpBmiVal = weight / (heightM * heightM);
        return getBMI(tmpBmiVal);
    }

    public static String getBMI(double bmiVal) {
        String tmpBMI = "";
        Context context = BasisLocalData.getInstance().myContext;
        // Bands are below 18.5, below 24.9 and below 29.9, and everything else takes the last
        // string. Upper bounds are exclusive, so 24.9 itself falls into the weight_fat band.
        if (bmiVal < 18.5)
            tmpBMI = context.getResources().getString(R.string.weight_slim);
        else if (bmiVal < 24.9)
            tmpBMI = context.getResources().getString(R.string.weight_normal);
        else if (bmiVal < 29.9)
            tmpBMI = context.getResources().getString(R.string.weight_fat);
        else
            tmpBMI = context.getResources().getString(R.string.fat);
        return tmpBMI;
    }

    //体重量表计算（按bmi）.
    public static float[] calculateWeightScale(double height, double weight) {

        double bmiVal = 0.0d;
        double heightM = height / 100.0d; // 转米
        bmiVal = weight / (heightM * heightM);

        float[] ret = calculateBMIScale(bmiVal);

        return ret;
    }

    //脂肪量表计算.
    public static float[] calculateFatScale(double pbf, boolean isMan) {
        // ret[0] is the pointer position and ret[1] the gauge maximum. The male and female
        // branches both split 0–70 into segments of 10, 40, 10 and 10 at different fat
        // percentages. For example, a man at 15% gives 10 + 5 × 4 = 30, and a woman at 29% gives
        // 50 + 1 × 5 = 55.
        float[] ret = new float[2];
        ret[1] = 70.0F;

        if (isMan) {
            if (pbf <= 0) {
                ret[0] = 0.0F;
            } else if (pbf < 10) {
                ret[0] = (float) pbf;
            } else if (pbf < 20) {
                ret[0] = (float) (10 + (pbf - 10) * 4);
            } else if (pbf < 25) {
                ret[0] = (float) (50 + (pbf - 20) * 2);
            } else if (pbf < 30) {
                ret[0] = (float) (60 + (pbf - 25) * 2);
            } else {
                ret[0] = 70.0F;
            }
        } else {
            if (pbf <= 8) {
                ret[0] = 0.0F;
            } else if (pbf < 18) {
                ret[0] = (float) (pbf - 8);
            } else if (pbf < 28) {
                ret[0] = (float) (10 + (pbf - 18) * 4);
            } else if (pbf < 30) {
                ret[0] = (float) (50 + (pbf - 28) * 5);
            } else if (pbf < 32) {
                ret[0] = (float) (60 + (pbf - 30) * 5);
            } else {
                ret[0] = 70.0F;
            }
        }

        return ret;
    }

    //bmi量表计算.
    public static float[] calculateBMIScale(double bmiVal) {
        float[] ret = new float[2];
        ret[1] = 70.0F;

        // Each BMI band is linearly stretched onto its gauge segment. For example, 18.5–24.9 maps
        // onto 10–50, so BMI 22.5 gives 10 + (4 / 6.4) × 40 = 35.
        if (bmiVal < 12.5) {
            ret[0] = 0.0F;
        } else if (bmiVal < 18.5) {
            ret[0] = (float) ((bmiVal - 12.5) / (18.5 - 12.5) * 10);
        } else if (bmiVal < 24.9) {
            ret[0] = (float) (10 + ((bmiVal - 18.5) / (24.9 - 18.5) * 40));
        } else if (bmiVal < 29.9) {
            ret[0] = (float) (50 + ((bmiVal - 24.9) / (29.9 - 24.9) * 10));
        } else if (bmiVal < 34.9) {
            ret[0] = (float) (60 + ((bmiVal - 29.9) / (34.9 - 29.9) * 10));
        } else {
            ret[0] = 70.0F;
        }

        return ret;

    }

    //血压量表计算
    public static float[] calculateBPScale(double sbp, double dbp) {
        float[] ret = new float[2];
        ret[1] = 170.0F;
        // A reading with any value under its floor pins the pointer to 0, whatever the other value
        // is. Below 130 systolic, a diastolic under 60 places the pointer by diastolic instead,
        // e.g. 110/50 gives 30 × 15 / 25 = 18. Otherwise 120/80 gives 30 + 60 × 30 / 40 = 75, 135
        // gives 100, and 150 gives 120. From 180 systolic up, the pointer sits at the 170 maximum.
        if (sbp < 50 || dbp < 35) {
            ret[0] = 0;
        } else if (sbp < 90) {
            ret[0] = (float) (30 * ((sbp - 50) / 40));
        } else if (sbp < 130) {
            if (dbp < 60) {
                ret[0] = (float) (30 * ((dbp - 35) / 25));
            } else {
                ret[0] = (float) (30 + (60 * ((sbp - 90) / 40)));
            }
        } else if (sbp < 140) {
            ret[0] = (float) (90 + ((sbp - 130) * 2));
        } else if (sbp < 160) {
            ret[0] = (float) (110 + ((sbp - 140)));
        } else if (sbp < 180) {
            ret[0] = (float) (130 + ((sbp - 160)));
        } else if (sbp < 200) {
            ret[0] = 170.0F;
        } else {
            ret[0] = 170.0F;
        }

        return ret;

    }

    //血压量表文字
    public static int getBPScaleTextRID(double sbp, double dbp) {
        // Uses the same band edges as calculateBPScale, so the label matches the pointer. Between
        // 130 and 139 systolic the reading is normal whatever the diastolic is, as long as the
        // diastolic is at least 35.
        int ret = R.string.blood_pressure_normal;

        if (sbp < 50 || dbp < 35) {
            ret = R.string.blood_pressure_hypopiesia;
        } else if (sbp < 90) {
            ret = R.string.blood_pressure_hypopiesia;
        } else if (sbp < 130) {
            if (dbp < 60) {
                ret = R.string.blood_pressure_hypopiesia;
            } else {
                ret = R.string.blood_pressure_normal;
            }
        } else if (sbp < 140) {
            ret = R.string.blood_pressure_normal;
        } else if (sbp < 160) {
            ret = R.string.blood_pressure_high_side;
        } else {
            ret = R.string.blood_pressure_hypertension;
        }
        return ret;
    }

    //计算心率量表
    public static float[] calculateHeardRateScale(double bpm) {
        float[] ret = new float[2];
        ret[1] = 160.0F;

        // Maps 20–60 bpm onto 0–40, 60–100 onto 40–120, and 100–140 onto 120–160. For example, 75
        // bpm gives 40 + 15 × 2 = 70.
        if (bpm < 20) {
            ret[0] = (float) 0;
        } else if (bpm < 60) {
            ret[0] = (float) ((bpm - 20));
        } else if (bpm < 100) {
            ret[0] = (float) (40 + (bpm - 60) * 2);
        } else if (bpm < 140) {
            ret[0] = (float) (120 + (bpm - 100));
        } else {
            ret[0] = 160.0F;
        }
        return ret;

    }

    /**
     * 保留1位小数
     */
    public static double getOneDecimal(double in) {
        // The BigDecimal(double) constructor keeps the exact binary value of the input. So 2.25
        // rounds up to 2.3, but 0.15, stored as slightly below 0.15, rounds to 0.1.
        BigDecimal b = new BigDecimal(in);
        b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
        return b.doubleValue();
    }

    /**
     * Starts at 0 and changes only through setClock.
     */
    private static int isClock = 0;

    public static int isClock() {
        return isClock;
    }

    public static void setClock(int isclock) {
        isClock = isclock;
    }


}
