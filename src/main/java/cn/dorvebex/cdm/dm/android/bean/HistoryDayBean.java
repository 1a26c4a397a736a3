/*
 * Models one day of glucose history: a numeric code, a success flag, a long dbTime and a DataBean
 * that bundles glucose readings, a target range, two Gri records and a list of events. Each part
 * is a nested static class. It is filled either through its no-argument constructor and setters or
 * through its all-field constructor, with no checks on the values. EventBean also offers static
 * helpers that turn JSON array text into lists of EatItem, LabelItem and ExerciseItem; each first
 * runs isJsonArray and returns an empty list when that check fails. calculateSeparatePercentages
 * reads only its arguments and no instance state.
 */
package cn.dorvebex.cdm.dm.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDayBean {

    /**
     * Null until setData or the three-argument constructor assigns it; getData hands back the same
     * reference without copying.
     */
    private DataBean data;
    private int code;
    /**
     * The three-argument constructor does not set this, so it stays 0 unless setDbTime is called.
     */
    private long dbTime;
    private boolean success;

    public HistoryDayBean() {
    }

    /**
     * Returns the percentage of readings below min and the percentage above max, both out of all
     * readings in the list. A reading equal to either bound counts as in range and lands in
     * neither slot. Example with min 3.9, max 10.0 and readings 3.5, 5.0, 10.0, 12.1: one is below
     * and one is above out of four, giving {25, 25}. The in-range share is what remains of 100,
     * but it is not returned.
     */
    public static int[] calculateSeparatePercentages(List<GlucoseBean> glucoseList, double max, double min) {
        if (glucoseList == null || glucoseList.isEmpty()) {
            // Returning here also keeps totalCount from being zero in the divisions below.
            return new int[]{0, 0};  // 如果列表为空，返回两个 0
        }

        // This is the common denominator, so both percentages are shares of every reading, not
        // only of the out-of-range ones.
        int totalCount = glucoseList.size();
        int countBelowMin = 0;
        int countAboveMax = 0;

        // 统计满足条件的点数
        for (GlucoseBean glucoseBean : glucoseList) {
            // The value is a primitive double, so there is no null glucose to guard against, only
            // a null element.
            double glucose = glucoseBean.getGlucose();
            // The else-if counts a reading at most once. If min were greater than max, a value
            // between them would be counted only as below.
            if (glucose < min) {
                countBelowMin++;  // 统计低于最小值的点数
            } else if (glucose > max) {
                countAboveMax++;  // 统计高于最大值的点数
            }
        }

        // 计算基于总点数的百分比
        int lowerPercentage1 = (int) Math.round(((double) countBelowMin / totalCount) * 100);
        int upperPercentage2 = (int) Math.round(((double) countAboveMax / totalCount) * 100);

        // Index 0 is always the below-min share and index 1 the above-max share; callers depend on
        // this order.
        return new int[]{lowerPercentage1, upperPercentage2};
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public long getDbTime() {
        return dbTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDbTime(long dbTime) {
        this.dbTime = dbTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Leaves dbTime at 0; setDbTime must be called to fill it.
     */
    public HistoryDayBean(int code, boolean success, DataBean data) {
        this.code = code;
        this.success = success;
        this.data = data;
    }

    /**
     * One recorded event with its times, glucose values, text fields and a nested JsonObjectBean,
     * stored as plain values with no derived state. The static parse helpers work only on the text
     * passed to them and read no EventBean field.
     */
    public static class EventBean {

        private int perType;
        private String perName;
        private String perContent;
        private String perFeel;
        private float cho; // 碳水化合物
        private float cal; // 热量

        private long perStartTime;
        private long perEndTime;
        private String perDuration;
        private double perBg;
        private String perBgType;
        private double perBgBefore;
        private double perBgAfter;
        private String perBgAfterType;
        private double perBgMax;
        private String perBgMaxType;
        private long perUpdateTime;
        private String perAdvice;

        private String images;
        private String perLabel;
        private String perAdviceAi;
        private int perUserConfirm;
        private String reportLink;

        /**
         * Nested event details; null unless set through setJsonObject or the all-field
         * constructor.
         */
        private JsonObjectBean jsonObject;

        public EventBean() {
        }

        /**
         * Cheap checks run first. Null, empty, or text whose trimmed form does not start with '['
         * and end with ']' is rejected without parsing. Only then is a full JSONArray parse tried,
         * and any JSONException turns into false. So "[1,2]" gives true, while "{}" and "[1,2"
         * give false.
         */
        public static boolean isJsonArray(String json) {
            if (json == null || json.isEmpty() || !json.trim().startsWith("[") || !json.trim().endsWith("]")) {
                return false;
            }
            try {
                // The untrimmed text is parsed here and the resulting array is discarded, so each
                // parse helper parses the same text a second time afterwards.
                new JSONArray(json); // 尝试解析数组
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        /**
         * Never returns null: text that fails isJsonArray yields an empty list. Array elements
         * that are not objects are skipped, and missing keys fall back to "" or 0. Numbers are
         * read as double and then narrowed to float. Example:
         * [{"name":"rice","cal":116,"intake":150},{"cal":20},5] gives one item, rice, with cal
         * 116.0, intake 150.0 and every other number 0. The second entry has no name, and the 5 is
         * not an object.
         */
        public static List<EatItem> parseEatData(String eatJsonString) {
            List<EatItem> items = new ArrayList<>();
            if (!isJsonArray(eatJsonString)) return items;
            try {
                JSONArray jsonArray = new JSONArray(eatJsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    // optJSONObject gives null for non-object elements, so numbers, strings or
                    // nested arrays inside the list are ignored rather than failing the whole
                    // parse.
                    if (obj == null) continue;

                    EatItem item = new EatItem();
                    item.setName(obj.optString("name", ""));
                    item.setCal((float) obj.optDouble("cal", 0));
                    item.setCho((float) obj.optDouble("cho", 0));
                    item.setProtein((float) obj.optDouble("protein", 0));
                    item.setFat((float) obj.optDouble("fat", 0));
                    item.setIntake((float) obj.optDouble("intake", 0));
                    item.setFoodId(obj.optString("foodId", ""));
                    item.setCategoryOne(obj.optString("categoryOne", ""));
                    item.setCategoryTwo(obj.optString("categoryTwo", ""));
                    item.setCategoryThree(obj.optString("categoryThree", ""));

                    // Name is the only required field; an entry without one is dropped even if it
                    // carries nutrition values.
                    if (!item.getName().isEmpty()) {
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return items;
        }

        /**
         * Same flow as parseEatData, with priority and rank read as ints defaulting to 0. An entry
         * is kept only when it has a non-empty name and a non-zero priority, so priority 0 counts
         * as absent. For example, [{"name":"a","priority":0},{"name":"b","priority":2}] yields
         * only b, with rank 0 if rank is missing.
         */
        public static List<LabelItem> parseLabelData(String labelJsonString) {
            List<LabelItem> items = new ArrayList<>();
            if (!isJsonArray(labelJsonString)) return items;
            try {
                JSONArray jsonArray = new JSONArray(labelJsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj == null) continue;

                    LabelItem item = new LabelItem();
                    item.setName(obj.optString("name", ""));
                    item.setPriority(obj.optInt("priority", 0));
                    item.setRank(obj.optInt("rank", 0));
                    item.setModifier(obj.optString("modifier", ""));

                    // Negative priorities pass this test; only exactly 0 is rejected.
                    if (!item.getName().isEmpty() && item.getPriority() != 0) {
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return items;
        }

        /**
         * Same flow as parseEatData, but every field is kept as a string. optString turns a number
         * into its text, so "minute":30 becomes "30", and a missing key becomes "". Entries are
         * kept on sportId alone, so an entry with a sportId but no name is still added.
         */
        public static List<ExerciseItem> parseSportData(String sportJsonString) {
            List<ExerciseItem> items = new ArrayList<>();
            if (!isJsonArray(sportJsonString)) return items;
            try {
                JSONArray jsonArray = new JSONArray(sportJsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj == null) continue;

                    ExerciseItem item = new ExerciseItem();
                    item.setSportId(obj.optString("sportId", ""));
                    item.setName(obj.optString("name", ""));
                    item.setMinute(obj.optString("minute", ""));
                    item.setCal(obj.optString("cal", ""));

                    if (!item.getSportId().isEmpty()) {
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return items;
        }


        public float getCal() {
            return cal;
        }

        public float getCho() {
            return cho;
        }

        public String getImages() {
            return images;
        }

        public JsonObjectBean getJsonObject() {
            return jsonObject;
        }

        public String getPerAdvice() {
            return perAdvice;
        }

        public String getPerAdviceAi() {
            return perAdviceAi;
        }

        public double getPerBg() {
            return perBg;
        }

        public double getPerBgAfter() {
            return perBgAfter;
        }

        public String getPerBgAfterType() {
            return perBgAfterType;
        }

        public double getPerBgBefore() {
            return perBgBefore;
        }

        public double getPerBgMax() {
            return perBgMax;
        }

        public String getPerBgMaxType() {
            return perBgMaxType;
        }

        public String getPerBgType() {
            return perBgType;
        }

        public String getPerContent() {
            return perContent;
        }

        public String getPerDuration() {
            return perDuration;
        }

        public long getPerEndTime() {
            return perEndTime;
        }

        public String getPerFeel() {
            return perFeel;
        }

        public String getPerLabel() {
            return perLabel;
        }

        public String getPerName() {
            return perName;
        }

        public long getPerStartTime() {
            return perStartTime;
        }

        public int getPerType() {
            return perType;
        }

        public long getPerUpdateTime() {
            return perUpdateTime;
        }

        public int getPerUserConfirm() {
            return perUserConfirm;
        }

        public String getReportLink() {
            return reportLink;
        }

        public void setCal(float cal) {
            this.cal = cal;
        }

        public void setCho(float cho) {
            this.cho = cho;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setJsonObject(JsonObjectBean jsonObject) {
            this.jsonObject = jsonObject;
        }

        public void setPerAdvice(String perAdvice) {
            this.perAdvice = perAdvice;
        }

        public void setPerAdviceAi(String perAdviceAi) {
            this.perAdviceAi = perAdviceAi;
        }

        public void setPerBg(double perBg) {
            this.perBg = perBg;
        }

        public void setPerBgAfter(double perBgAfter) {
            this.perBgAfter = perBgAfter;
        }

        public void setPerBgAfterType(String perBgAfterType) {
            this.perBgAfterType = perBgAfterType;
        }

        public void setPerBgBefore(double perBgBefore) {
            this.perBgBefore = perBgBefore;
        }

        public void setPerBgMax(double perBgMax) {
            this.perBgMax = perBgMax;
        }

        public void setPerBgMaxType(String perBgMaxType) {
            this.perBgMaxType = perBgMaxType;
        }

        public void setPerBgType(String perBgType) {
            this.perBgType = perBgType;
        }

        public void setPerContent(String perContent) {
            this.perContent = perContent;
        }

        public void setPerDuration(String perDuration) {
            this.perDuration = perDuration;
        }

        public void setPerEndTime(long perEndTime) {
            this.perEndTime = perEndTime;
        }

        public void setPerFeel(String perFeel) {
            this.perFeel = perFeel;
        }

        public void setPerLabel(String perLabel) {
            this.perLabel = perLabel;
        }

        public void setPerName(String perName) {
            this.perName = perName;
        }

        public void setPerStartTime(long perStartTime) {
            this.perStartTime = perStartTime;
        }

        public void setPerType(int perType) {
            this.perType = perType;
        }

        public void setPerUpdateTime(long perUpdateTime) {
            this.perUpdateTime = perUpdateTime;
        }

        public void setPerUserConfirm(int perUserConfirm) {
            this.perUserConfirm = perUserConfirm;
        }

        public void setReportLink(String reportLink) {
            this.reportLink = reportLink;
        }

        /**
         * Arguments are assigned in declaration order. Several neighbours share a type: the double
         * glucose values, the String type labels and the long times. Swapping two of them still
         * compiles and silently mixes up the fields.
         */
        public EventBean(int perType, String perName, String perContent, String perFeel, float cho, float cal, long perStartTime, long perEndTime, String perDuration, double perBg, String perBgType, double perBgBefore, double perBgAfter, String perBgAfterType, double perBgMax, String perBgMaxType, long perUpdateTime, String perAdvice, String images, String perLabel, String perAdviceAi, int perUserConfirm, String reportLink, JsonObjectBean jsonObject) {
            this.perType = perType;
            this.perName = perName;
            this.perContent = perContent;
            this.perFeel = perFeel;
            this.cho = cho;
            this.cal = cal;
            this.perStartTime = perStartTime;
            this.perEndTime = perEndTime;
            this.perDuration = perDuration;
            this.perBg = perBg;
            this.perBgType = perBgType;
            this.perBgBefore = perBgBefore;
            this.perBgAfter = perBgAfter;
            this.perBgAfterType = perBgAfterType;
            this.perBgMax = perBgMax;
            this.perBgMaxType = perBgMaxType;
            this.perUpdateTime = perUpdateTime;
            this.perAdvice = perAdvice;
            this.images = images;
            this.perLabel = perLabel;
            this.perAdviceAi = perAdviceAi;
            this.perUserConfirm = perUserConfirm;
            this.reportLink = reportLink;
            this.jsonObject = jsonObject;
        }
    }

    /**
     * One food entry. The numeric fields are boxed Float, so an instance built with the
     * no-argument constructor returns null from those getters until they are set. Unboxing such a
     * null into a float throws NullPointerException. parseEatData always sets all ten fields.
     */
    public static class EatItem {
        private String foodId;
        private String categoryOne;
        private String categoryTwo;
        private String categoryThree;
        private String name;
        private Float intake;
        private Float cal;
        private Float cho;
        private Float protein;
        private Float fat;

        public EatItem() {
        }

        public Float getCal() {
            return cal;
        }

        public String getCategoryOne() {
            return categoryOne;
        }

        public String getCategoryThree() {
            return categoryThree;
        }

        public String getCategoryTwo() {
            return categoryTwo;
        }

        public Float getCho() {
            return cho;
        }

        public Float getFat() {
            return fat;
        }

        public String getFoodId() {
            return foodId;
        }

        public Float getIntake() {
            return intake;
        }

        public String getName() {
            return name;
        }

        public Float getProtein() {
            return protein;
        }

        public void setCal(Float cal) {
            this.cal = cal;
        }

        public void setCategoryOne(String categoryOne) {
            this.categoryOne = categoryOne;
        }

        public void setCategoryThree(String categoryThree) {
            this.categoryThree = categoryThree;
        }

        public void setCategoryTwo(String categoryTwo) {
            this.categoryTwo = categoryTwo;
        }

        public void setCho(Float cho) {
            this.cho = cho;
        }

        public void setFat(Float fat) {
            this.fat = fat;
        }

        public void setFoodId(String foodId) {
            this.foodId = foodId;
        }

        public void setIntake(Float intake) {
            this.intake = intake;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProtein(Float protein) {
            this.protein = protein;
        }

        public EatItem(String foodId, String categoryOne, String categoryTwo, String categoryThree, String name, Float intake, Float cal, Float cho, Float protein, Float fat) {
            this.foodId = foodId;
            this.categoryOne = categoryOne;
            this.categoryTwo = categoryTwo;
            this.categoryThree = categoryThree;
            this.name = name;
            this.intake = intake;
            this.cal = cal;
            this.cho = cho;
            this.protein = protein;
            this.fat = fat;
        }
    }

    /**
     * One label entry. parseLabelData only produces instances with a non-empty name and a non-zero
     * priority, but the constructor and setters accept any values.
     */
    public static class LabelItem {
        private String modifier;
        private String name;
        private int priority;    // 优先级
        private int rank;        // 排名

        public LabelItem() {
        }

        public String getModifier() {
            return modifier;
        }

        public String getName() {
            return name;
        }

        public int getPriority() {
            return priority;
        }

        public int getRank() {
            return rank;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public LabelItem(String modifier, String name, int priority, int rank) {
            this.modifier = modifier;
            this.name = name;
            this.priority = priority;
            this.rank = rank;
        }
    }

    /**
     * One exercise entry. Unlike in EatItem, minute and cal are Strings here. Callers must parse
     * them before doing arithmetic and must handle the empty string that parseSportData uses for
     * missing keys.
     */
    public static class ExerciseItem {
        private String sportId;
        private String name;
        private String minute;
        private String cal;

        public ExerciseItem() {
        }

        public String getCal() {
            return cal;
        }

        public String getMinute() {
            return minute;
        }

        public String getName() {
            return name;
        }

        public String getSportId() {
            return sportId;
        }

        public void setCal(String cal) {
            this.cal = cal;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSportId(String sportId) {
            this.sportId = sportId;
        }

        public ExerciseItem(String sportId, String name, String minute, String cal) {
            this.sportId = sportId;
            this.name = name;
            this.minute = minute;
            this.cal = cal;
        }
    }

    /**
     * Extra event details attached through EventBean.jsonObject. Values are stored as given, with
     * no check that the start time precedes the end time or that eventMin is below eventMax.
     */
    public static class JsonObjectBean {

        private String eventCode;
        private int repeatFlag;
        private String eventName;
        private double eventStartGlucose;
        private long eventStartTime;
        private double eventEndGlucose;
        private long eventEndTime;
        private double eventMin;
        private double eventMax;
        private int level;
        private String notice;
        private String duration;

        public JsonObjectBean() {
        }

        public String getDuration() {
            return duration;
        }

        public String getEventCode() {
            return eventCode;
        }

        public double getEventEndGlucose() {
            return eventEndGlucose;
        }

        public long getEventEndTime() {
            return eventEndTime;
        }

        public double getEventMax() {
            return eventMax;
        }

        public double getEventMin() {
            return eventMin;
        }

        public String getEventName() {
            return eventName;
        }

        public double getEventStartGlucose() {
            return eventStartGlucose;
        }

        public long getEventStartTime() {
            return eventStartTime;
        }

        public int getLevel() {
            return level;
        }

        public String getNotice() {
            return notice;
        }

        public int getRepeatFlag() {
            return repeatFlag;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setEventCode(String eventCode) {
            this.eventCode = eventCode;
        }

        public void setEventEndGlucose(double eventEndGlucose) {
            this.eventEndGlucose = eventEndGlucose;
        }

        public void setEventEndTime(long eventEndTime) {
            this.eventEndTime = eventEndTime;
        }

        public void setEventMax(double eventMax) {
            this.eventMax = eventMax;
        }

        public void setEventMin(double eventMin) {
            this.eventMin = eventMin;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setEventStartGlucose(double eventStartGlucose) {
            this.eventStartGlucose = eventStartGlucose;
        }

        public void setEventStartTime(long eventStartTime) {
            this.eventStartTime = eventStartTime;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setRepeatFlag(int repeatFlag) {
            this.repeatFlag = repeatFlag;
        }

        public JsonObjectBean(String eventCode, int repeatFlag, String eventName, double eventStartGlucose, long eventStartTime, double eventEndGlucose, long eventEndTime, double eventMin, double eventMax, int level, String notice, String duration) {
            this.eventCode = eventCode;
            this.repeatFlag = repeatFlag;
            this.eventName = eventName;
            this.eventStartGlucose = eventStartGlucose;
            this.eventStartTime = eventStartTime;
            this.eventEndGlucose = eventEndGlucose;
            this.eventEndTime = eventEndTime;
            this.eventMin = eventMin;
            this.eventMax = eventMax;
            this.level = level;
            this.notice = notice;
            this.duration = duration;
        }
    }

    /**
     * Target glucose range. Both values default to 0 with the no-argument constructor.
     * calculateSeparatePercentages also takes max before min, and swapping the two there would
     * count readings against the wrong bound.
     */
    public static class GlucoseStandardBean {
        private double glucoseRangeMax;
        private double glucoseRangeMin;

        public GlucoseStandardBean() {
        }

        public double getGlucoseRangeMax() {
            return glucoseRangeMax;
        }

        public double getGlucoseRangeMin() {
            return glucoseRangeMin;
        }

        public void setGlucoseRangeMax(double glucoseRangeMax) {
            this.glucoseRangeMax = glucoseRangeMax;
        }

        public void setGlucoseRangeMin(double glucoseRangeMin) {
            this.glucoseRangeMin = glucoseRangeMin;
        }

        public GlucoseStandardBean(double glucoseRangeMax, double glucoseRangeMin) {
            this.glucoseRangeMax = glucoseRangeMax;
            this.glucoseRangeMin = glucoseRangeMin;
        }
    }

    /**
     * One glucose reading with device and patient identifiers, a numeric device time and its text
     * form, and the value that calculateSeparatePercentages compares with the range bounds.
     */
    public static class GlucoseBean {
        private String deviceSn;
        private int origin;
        private String patientCode;
        private long deviceTime;
        private String deviceTimeStr;
        private double glucose;
        private int perType;
        private String perName;

        public GlucoseBean() {
        }

        /**
         * Takes the bean as a parameter, so GlucoseBean::glucoseOf can be passed wherever a
         * function from a bean to a double is needed, such as mapToDouble on a stream. A null bean
         * throws NullPointerException.
         */
        public static double glucoseOf(GlucoseBean bean) {
            return bean.getGlucose(); // 使用 getter 提取 glucose 字段
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public long getDeviceTime() {
            return deviceTime;
        }

        public String getDeviceTimeStr() {
            return deviceTimeStr;
        }

        public double getGlucose() {
            return glucose;
        }

        public int getOrigin() {
            return origin;
        }

        public String getPatientCode() {
            return patientCode;
        }

        public String getPerName() {
            return perName;
        }

        public int getPerType() {
            return perType;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setDeviceTime(long deviceTime) {
            this.deviceTime = deviceTime;
        }

        public void setDeviceTimeStr(String deviceTimeStr) {
            this.deviceTimeStr = deviceTimeStr;
        }

        public void setGlucose(double glucose) {
            this.glucose = glucose;
        }

        public void setOrigin(int origin) {
            this.origin = origin;
        }

        public void setPatientCode(String patientCode) {
            this.patientCode = patientCode;
        }

        public void setPerName(String perName) {
            this.perName = perName;
        }

        public void setPerType(int perType) {
            this.perType = perType;
        }

        public GlucoseBean(String deviceSn, int origin, String patientCode, long deviceTime, String deviceTimeStr, double glucose, int perType, String perName) {
            this.deviceSn = deviceSn;
            this.origin = origin;
            this.patientCode = patientCode;
            this.deviceTime = deviceTime;
            this.deviceTimeStr = deviceTimeStr;
            this.glucose = glucose;
            this.perType = perType;
            this.perName = perName;
        }
    }

    /**
     * A dated record with a double value and an int level; DataBean holds one under gri and one
     * under yesterdayGri. The date is kept as a String and is not parsed here.
     */
    public static class Gri {
        private String date;
        private double gri;
        private int level;

        public Gri() {
        }

        public String getDate() {
            return date;
        }

        public double getGri() {
            return gri;
        }

        public int getLevel() {
            return level;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setGri(double gri) {
            this.gri = gri;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public Gri(String date, double gri, int level) {
            this.date = date;
            this.gri = gri;
            this.level = level;
        }
    }

    /**
     * Payload of HistoryDayBean. Every field is null until set. The setters and the constructor
     * store the given lists by reference, so later changes to those lists show through the
     * getters. The constructor takes glucoseStandard last rather than in field order.
     */
    public static class DataBean {
        private GlucoseStandardBean glucoseStandard;
        private List<GlucoseBean> glucoseList;
        private Gri gri;
        private Gri yesterdayGri;
        private List<EventBean> eventList;

        public DataBean() {
        }

        public List<EventBean> getEventList() {
            return eventList;
        }

        public List<GlucoseBean> getGlucoseList() {
            return glucoseList;
        }

        public GlucoseStandardBean getGlucoseStandard() {
            return glucoseStandard;
        }

        public Gri getGri() {
            return gri;
        }

        public Gri getYesterdayGri() {
            return yesterdayGri;
        }

        public void setEventList(List<EventBean> eventList) {
            this.eventList = eventList;
        }

        public void setGlucoseList(List<GlucoseBean> glucoseList) {
            this.glucoseList = glucoseList;
        }

        public void setGlucoseStandard(GlucoseStandardBean glucoseStandard) {
            this.glucoseStandard = glucoseStandard;
        }

        public void setGri(Gri gri) {
            this.gri = gri;
        }

        public void setYesterdayGri(Gri yesterdayGri) {
            this.yesterdayGri = yesterdayGri;
        }

        public DataBean(List<GlucoseBean> glucoseList, Gri gri, Gri yesterdayGri, List<EventBean> eventList, GlucoseStandardBean glucoseStandard) {
            this.glucoseList = glucoseList;
            this.gri = gri;
            this.yesterdayGri = yesterdayGri;
            this.eventList = eventList;
            this.glucoseStandard = glucoseStandard;
        }
    }
}
