/*
 * Builds one row of the home-screen event list from an event record and fills it by kind: meal,
 * exercise, medication, or, for any other name, a glucose warning. createEventView inflates the
 * row, hands it to one of the four bind methods and wires the report button to openEventReport.
 * The bind methods share smaller helpers for images, labels and the pair of glucose readings. The
 * context, inflater and the low and high thresholds are fixed at construction and reused for every
 * row, and the thresholds are read only when the readings are colored.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.databinding.ItemHomeEventBinding;

import com.bumptech.glide.Glide;
import com.quick.core.util.common.DateUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 首页事件条目视图构建器：负责创建/绑定 item_home_event.xml 视图。
 */
public class EventViewHelper {

    /** Context，用于 Glide 加载、取色、页面跳转 */
    public final Context context;

    /** LayoutInflater，用于 inflate ViewBinding */
    public final LayoutInflater inflater;

    /** 血糖阈值：低 */
    public final double lowThreshold;

    /** 血糖阈值：高 */
    public final double highThreshold;

    /**
     * @param context       上下文
     * @param lowThreshold  血糖阈值：低
     * @param highThreshold 血糖阈值：高
     */
    public EventViewHelper(Context context, double lowThreshold, double highThreshold) {
        // The context is kept for Glide loads, color lookups and starting the report page; the
        // inflater is derived from it once so every row built by this helper reuses it.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
    }

    /**
     * 创建一条事件视图。
     *
     * @param eventBean  事件数据
     * @param container  父容器，用于计算布局参数
     * @return 根布局视图
     */
    public View createEventView(final HistoryDayBean.EventBean eventBean, LinearLayout container) {
        // Inflated with attachToParent false, so the container only supplies layout params; the
        // caller must add the returned root to the container itself.
        ItemHomeEventBinding binding = ItemHomeEventBinding.inflate(inflater, container, false);

        // The risk badge starts hidden; only bindWarningView shows it, and only when the event
        // carries its warning details.
        binding.tvWarningStatus.setVisibility(View.GONE);
        // The start timestamp is shown as hour and minute only. The kind is then chosen by exact
        // match on perName, so any name other than the three listed falls through to the warning
        // layout.
        binding.tvEventTime.setText(DateUtil.timeStamp2Date(eventBean.getPerStartTime(), "HH:mm"));

        // 根据事件类型绑定内容
        if (eventBean.getPerName().equals("饮食")) {
            // 饮食
            bindEatView(binding, eventBean);
        } else if (eventBean.getPerName().equals("运动")) {
            // 运动
            bindExerciseView(binding, eventBean);
        } else if (eventBean.getPerName().equals("用药")) {
            // 用药
            bindMedicineView(binding, eventBean);
        } else {
            // 预警
            bindWarningView(binding, eventBean);
        }

        // Wired for every kind, although meal, exercise and medication rows keep the button hidden
        // until their waiting period has passed.
        binding.tvEventReport.setOnClickListener((btnView) -> openEventReport(eventBean, btnView));

        // The root is returned unattached; see the inflate call above.
        return binding.getRoot();
    }

    /**
     * 用药事件排版
     */
    public final void bindMedicineView(ItemHomeEventBinding binding, final HistoryDayBean.EventBean eventBean) {
        // perContent is shown as the title as is; unlike meal and exercise rows it is not parsed.
        binding.ivEventType.setImageResource(R.mipmap.home_data_medicine);
        binding.tvEventName.setText(eventBean.getPerContent());

        // 距离开始用药超过两个小时显示报告入口，否则显示剩余分钟数
        if (TimeUtil.isMoreThanHours(eventBean.getPerStartTime(), 2)) {
            // Once two hours have passed since the start the report entry appears; before that a
            // countdown shows the minutes TimeUtil reports as left in the same two-hour window.
            binding.tvEventReport.setVisibility(View.VISIBLE);
            binding.layoutEventReportTime.setVisibility(View.GONE);
        } else {
            binding.tvEventReport.setVisibility(View.GONE);
            binding.layoutEventReportTime.setVisibility(View.VISIBLE);
            binding.tvEventReportTime.setText(TimeUtil.getMinutesRemaining(eventBean.getPerStartTime(), 2) + "");
        }

        // 装载图片
        bindMedicineImages(binding, eventBean);
    }

    /**
     * 预警事件排版
     */
    public final void bindWarningView(ItemHomeEventBinding binding, final HistoryDayBean.EventBean eventBean) {
        // The report button is always visible for warnings. Without the JSON details, the title,
        // badge text, button text and range lines are left as the layout has them.
        binding.ivEventType.setImageResource(R.mipmap.home_data_warning);
        binding.layoutWarning.setVisibility(View.VISIBLE);
        binding.tvEventReport.setVisibility(View.VISIBLE);

        if (eventBean.getJsonObject() != null) {
            binding.tvEventName.setText(eventBean.getPerName());

            binding.tvWarningStatus.setVisibility(View.VISIBLE);
            // Levels 1 and 2 get their own text and background; every other value, including 0 or
            // anything above 3, is shown as level 3.
            int levelValue = eventBean.getJsonObject().getLevel();
            if (levelValue == 1) {
                binding.tvWarningStatus.setText("1级风险");
                binding.tvWarningStatus.setBackgroundResource(R.drawable.bg_25c_4dp);
            } else if (levelValue == 2) {
                binding.tvWarningStatus.setText("2级风险");
                binding.tvWarningStatus.setBackgroundResource(R.drawable.bg_ffa_4dp);
            } else {
                binding.tvWarningStatus.setText("3级风险");
                binding.tvWarningStatus.setBackgroundResource(R.drawable.bg_fa5_4dp);
            }
            binding.tvEventReport.setText("诱因分析");
            binding.tvWarning1.setText(eventBean.getJsonObject().getDuration());
            // A zero bound counts as missing and prints as --, so min 0 and max 12.5 gives --~12.5
            // mmol/L, and both zero gives --~-- mmol/L.
            if (eventBean.getJsonObject().getEventMin() == 0 && eventBean.getJsonObject().getEventMax() == 0) {
                binding.tvWarning2.setText("--~-- mmol/L");
            } else if (eventBean.getJsonObject().getEventMin() == 0) {
                binding.tvWarning2.setText("--~" + eventBean.getJsonObject().getEventMax() + " mmol/L");
            } else if (eventBean.getJsonObject().getEventMax() == 0) {
                binding.tvWarning2.setText(eventBean.getJsonObject().getEventMin() + "~-- mmol/L");
            } else {
                binding.tvWarning2.setText(eventBean.getJsonObject().getEventMin() + "~" + eventBean.getJsonObject().getEventMax() + " mmol/L");
            }
        }
    }

    /**
     * 运动事件排版
     */
    public final void bindExerciseView(ItemHomeEventBinding binding, final HistoryDayBean.EventBean eventBean) {
        binding.ivEventType.setImageResource(R.mipmap.home_data_exercise);
        binding.layoutEatExercise.setVisibility(View.VISIBLE);

        // perContent holds the exercise list; item names are joined with 、 and their minutes and
        // calories summed.
        List<HistoryDayBean.ExerciseItem> sportList = HistoryDayBean.EventBean.parseSportData(eventBean.getPerContent());
        StringBuilder sbnameList = new StringBuilder("");
        double allTime = 0.0;
        double allCal = 0.0;
        for (int i = 0; i < sportList.size(); i++) {
            HistoryDayBean.ExerciseItem sportItem = sportList.get(i);
            if (i != 0) {
                sbnameList.append("、");
            }
            sbnameList.append(sportItem.getName());

            // Each minute and calorie string must be a whole number, or Integer.parseInt throws
            // and no row is built. The sums are doubles, so they print with a trailing .0.
            allTime += Integer.parseInt(sportItem.getMinute());
            allCal += Integer.parseInt(sportItem.getCal());
        }

        binding.tvEventName.setText(sbnameList);
        // 距离开始运动超过两个小时显示报告入口，否则显示剩余分钟数
        if (TimeUtil.isMoreThanHours(eventBean.getPerStartTime(), 2)) {
            // Same two-hour rule and countdown as medication rows.
            binding.tvEventReport.setVisibility(View.VISIBLE);
            binding.layoutEventReportTime.setVisibility(View.GONE);
        } else {
            binding.tvEventReport.setVisibility(View.GONE);
            binding.layoutEventReportTime.setVisibility(View.VISIBLE);
            binding.tvEventReportTime.setText(TimeUtil.getMinutesRemaining(eventBean.getPerStartTime(), 2) + "");
        }
        // replace strips the .0 that the double sums print with, so a total of 45.0 shows as
        // 45min.
        binding.tvEatExercise1.setText(("运动时长：" + allTime + "min").replace(".0", ""));
        binding.tvEatExercise2.setText(("运动消耗：" + allCal + "千卡").replace(".0", ""));
        // An empty or null feeling shows as --.
        if (!TextUtils.isEmpty(eventBean.getPerFeel()))
            binding.tvEatExercise3.setText("运动感受：" + eventBean.getPerFeel());
        else
            binding.tvEatExercise3.setText("运动感受：--");

        // 隐藏图片
        binding.ivEatExercise1.setVisibility(View.INVISIBLE);
        // Exercise rows show no photos; INVISIBLE keeps the space of all three slots in the
        // layout.
        binding.ivEatExercise2.setVisibility(View.INVISIBLE);
        binding.ivEatExercise3.setVisibility(View.INVISIBLE);

        // 血糖值
        bindBloodGlucoseRange(binding, eventBean, "开始", "结束");
        // 标签
        bindLabels(binding, eventBean);
    }

    /**
     * 饮食事件排版
     */
    public final void bindEatView(ItemHomeEventBinding binding, final HistoryDayBean.EventBean eventBean) {
        binding.ivEventType.setImageResource(R.mipmap.home_data_eat);
        binding.layoutEatExercise.setVisibility(View.VISIBLE);

        // Meal rows use perDuration as the title, not perContent.
        binding.tvEventName.setText(eventBean.getPerDuration());

        // 距离开始饮食超过三个小时显示报告入口，否则显示剩余分钟数
        if (TimeUtil.isMoreThanHours(eventBean.getPerStartTime(), 3)) {
            // Meals wait three hours instead of two before the report entry replaces the
            // countdown.
            binding.tvEventReport.setVisibility(View.VISIBLE);
            binding.layoutEventReportTime.setVisibility(View.GONE);
        } else {
            binding.tvEventReport.setVisibility(View.GONE);
            binding.layoutEventReportTime.setVisibility(View.VISIBLE);
            binding.tvEventReportTime.setText(TimeUtil.getMinutesRemaining(eventBean.getPerStartTime(), 3) + "");
        }

        // json格式数据处理
        List<HistoryDayBean.EatItem> eatList = HistoryDayBean.EventBean.parseEatData(eventBean.getPerContent());
        // Items go into three buckets by categoryOne: containing 主食, containing 蛋白类食物, and
        // everything else as fruit and vegetables. Each entry is written as name, intake, then g.
        StringBuilder sbMain = new StringBuilder("");
        StringBuilder sbProtein = new StringBuilder("");
        StringBuilder sbVegetable = new StringBuilder("");
        for (int i = 0; i < eatList.size(); i++) {
            HistoryDayBean.EatItem eatItem = eatList.get(i);
            if (eatItem.getCategoryOne().contains("主食")) {
                // 主食类
                if (i != 0 && !TextUtils.isEmpty(sbMain)) {
                    // A + is added only when this bucket already has text. For rice 100 (staple),
                    // egg 50 (protein) and bread 80 (staple), the staple line becomes
                    // rice100g+bread80g and the protein line egg50g.
                    sbMain.append("+");
                }
                sbMain.append(eatItem.getName());
                sbMain.append(eatItem.getIntake());
                sbMain.append("g");
            } else if (eatItem.getCategoryOne().contains("蛋白类食物")) {
                // 蛋白类食物
                if (i != 0 && !TextUtils.isEmpty(sbProtein)) {
                    sbProtein.append("+");
                }
                sbProtein.append(eatItem.getName());
                sbProtein.append(eatItem.getIntake());
                sbProtein.append("g");
            } else {
                // 蔬菜水果类
                if (i != 0 && !TextUtils.isEmpty(sbVegetable)) {
                    sbVegetable.append("+");
                }
                sbVegetable.append(eatItem.getName());
                sbVegetable.append(eatItem.getIntake());
                sbVegetable.append("g");
            }
        }

        // 饮食内容
        binding.tvEatExercise1.setMaxLines(1);
        binding.tvEatExercise2.setMaxLines(1);
        binding.tvEatExercise3.setMaxLines(1);
        // Each of the three lines is capped at one line of text, and the fourth text view is made
        // visible here only, without being given text.
        binding.tvEatExercise4.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(sbMain)) {
            String mainS = "主食类：" + sbMain;
            // Any .0 in the line is removed, so an intake printed as 100.0 shows as 100g.
            binding.tvEatExercise1.setText(mainS.replace(".0", ""));
        } else {
            // An empty bucket shows its heading followed by --.
            binding.tvEatExercise1.setText("主食类：--");
        }
        if (!TextUtils.isEmpty(sbProtein)) {
            String proteinS = "蛋白类食物：" + sbProtein;
            binding.tvEatExercise2.setText(proteinS.replace(".0", ""));
        } else {
            binding.tvEatExercise2.setText("蛋白类食物：--");
        }
        if (!TextUtils.isEmpty(sbVegetable)) {
            String vegetableS = "蔬菜水果类：" + sbVegetable;
            binding.tvEatExercise3.setText(vegetableS.replace(".0", ""));
        } else {
            binding.tvEatExercise3.setText("蔬菜水果类：--");
        }

        // 图片
        bindEatImages(binding, eventBean);

        // 血糖值
        bindBloodGlucoseRange(binding, eventBean, "餐前", "最高");
        // 标签
        bindLabels(binding, eventBean);
    }

    /**
     * 点击报告入口进入报告页
     */
    public final void openEventReport(HistoryDayBean.EventBean eventBean, View btnView) {
        // The user's token is appended as an extra query parameter, so the report link is expected
        // to already contain a query string. getIntentUrl returns null without a context, in which
        // case nothing opens.
        Intent intent = IntentUtil.getIntentUrl(context, eventBean.getReportLink() + "&token=" + UserUtil.getUserToken(), -1);
        if (intent != null) {
            context.startActivity(intent);
        }
        // The click is tracked whether or not a page was opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(btnView);
    }

    // ----------------- 子项绑定工具 -----------------

    public final void bindMedicineImages(ItemHomeEventBinding binding, HistoryDayBean.EventBean eventBean) {
        // images is a comma-separated list of relative paths loaded in order from a fixed server
        // base into up to five slots; extra entries are ignored.
        String[] imageArr = new String[0];
        if (!TextUtils.isEmpty(eventBean.getImages())) {
            imageArr = eventBean.getImages().split(",");
        }
        // The whole image row is hidden unless the first entry is non-empty.
        if (imageArr.length > 0 && !TextUtils.isEmpty(imageArr[0])) {
            binding.layoutMedicine.setVisibility(View.VISIBLE);
            Glide.with(context).load("https://cdm.example/" + imageArr[0]).into(binding.ivMedicine1);
        } else {
            binding.layoutMedicine.setVisibility(View.GONE);
        }

        if (imageArr.length > 1) {
            Glide.with(context).load("https://cdm.example/" + imageArr[1]).into(binding.ivMedicine2);
        } else {
            // Each missing index hides its own slot and every later one. With two images, slots 3
            // to 5 end up GONE, some of them set more than once.
            binding.ivMedicine2.setVisibility(View.GONE);
            binding.ivMedicine3.setVisibility(View.GONE);
            binding.ivMedicine4.setVisibility(View.GONE);
            binding.ivMedicine5.setVisibility(View.GONE);
        }

        if (imageArr.length > 2) {
            Glide.with(context).load("https://cdm.example/" + imageArr[2]).into(binding.ivMedicine3);
        } else {
            binding.ivMedicine3.setVisibility(View.GONE);
            binding.ivMedicine4.setVisibility(View.GONE);
            binding.ivMedicine5.setVisibility(View.GONE);
        }

        if (imageArr.length > 3) {
            Glide.with(context).load("https://cdm.example/" + imageArr[3]).into(binding.ivMedicine4);
        } else {
            binding.ivMedicine4.setVisibility(View.GONE);
            binding.ivMedicine5.setVisibility(View.GONE);
        }

        if (imageArr.length > 4) {
            Glide.with(context).load("https://cdm.example/" + imageArr[4]).into(binding.ivMedicine5);
        } else {
            binding.ivMedicine5.setVisibility(View.GONE);
        }
    }

    public final void bindEatImages(ItemHomeEventBinding binding, HistoryDayBean.EventBean eventBean) {
        String[] imageArr = new String[0];
        if (!TextUtils.isEmpty(eventBean.getImages())) {
            imageArr = eventBean.getImages().split(",");
        }
        if (imageArr.length > 0) {
            // Meal photos use three slots and INVISIBLE rather than GONE, so missing slots keep
            // their space; with one image, slots 2 and 3 are hidden.
            Glide.with(context).load("https://cdm.example/" + imageArr[0]).into(binding.ivEatExercise1);
        } else {
            binding.ivEatExercise1.setVisibility(View.INVISIBLE);
            binding.ivEatExercise2.setVisibility(View.INVISIBLE);
            binding.ivEatExercise3.setVisibility(View.INVISIBLE);
        }
        if (imageArr.length > 1) {
            Glide.with(context).load("https://cdm.example/" + imageArr[1]).into(binding.ivEatExercise2);
        } else {
            binding.ivEatExercise2.setVisibility(View.INVISIBLE);
            binding.ivEatExercise3.setVisibility(View.INVISIBLE);
        }
        if (imageArr.length > 2) {
            Glide.with(context).load("https://cdm.example/" + imageArr[2]).into(binding.ivEatExercise3);
        } else {
            binding.ivEatExercise3.setVisibility(View.INVISIBLE);
        }
    }

    public final void bindLabels(ItemHomeEventBinding binding, HistoryDayBean.EventBean eventBean) {
        // Up to three labels are shown, one per view, and further ones are ignored. Views for
        // absent labels are not touched. Ranks 0 and 1 use the same backgrounds as warning levels
        // 1 and 2, and any other rank uses the level-3 one.
        List<HistoryDayBean.LabelItem> labelList = HistoryDayBean.EventBean.parseLabelData(eventBean.getPerLabel());
        if (labelList != null && labelList.size() > 0) {
            binding.tvEatWarning1.setVisibility(View.VISIBLE);
            binding.tvEatWarning1.setText(labelList.get(0).getName());
            if (labelList.get(0).getRank() == 0) {
                binding.tvEatWarning1.setBackgroundResource(R.drawable.bg_25c_4dp);
            } else if (labelList.get(0).getRank() == 1) {
                binding.tvEatWarning1.setBackgroundResource(R.drawable.bg_ffa_4dp);
            } else {
                binding.tvEatWarning1.setBackgroundResource(R.drawable.bg_fa5_4dp);
            }
        }
        if (labelList != null && labelList.size() > 1) {
            binding.tvEatWarning2.setVisibility(View.VISIBLE);
            binding.tvEatWarning2.setText(labelList.get(1).getName());
            if (labelList.get(1).getRank() == 0) {
                binding.tvEatWarning2.setBackgroundResource(R.drawable.bg_25c_4dp);
            } else if (labelList.get(1).getRank() == 1) {
                binding.tvEatWarning2.setBackgroundResource(R.drawable.bg_ffa_4dp);
            } else {
                binding.tvEatWarning2.setBackgroundResource(R.drawable.bg_fa5_4dp);
            }
        }
        if (labelList != null && labelList.size() > 2) {
            binding.tvEatWarning3.setVisibility(View.VISIBLE);
            binding.tvEatWarning3.setText(labelList.get(2).getName());
            if (labelList.get(2).getRank() == 0) {
                binding.tvEatWarning3.setBackgroundResource(R.drawable.bg_25c_4dp);
            } else if (labelList.get(2).getRank() == 1) {
                binding.tvEatWarning3.setBackgroundResource(R.drawable.bg_ffa_4dp);
            } else {
                binding.tvEatWarning3.setBackgroundResource(R.drawable.bg_fa5_4dp);
            }
        }
    }

    /**
     * 绑定血糖值：左侧为餐前/开始血糖，右侧为最高/结束血糖，超出阈值时标红
     *
     * @param eatLabel       左边文字
     * @param highEatLabel   右边文字
     */
    public final void bindBloodGlucoseRange(
            ItemHomeEventBinding binding,
            HistoryDayBean.EventBean eventBean,
            String eatLabel,
            String highEatLabel
    ) {
        // Zero means no reading and shows --. A nonzero value gets colorFA5 only when strictly
        // above highThreshold or below lowThreshold, so a value equal to a threshold keeps
        // color222.
        binding.tvPerBg.setText(eatLabel);
        if (eventBean.getPerBg() != 0) {
            binding.tvBeforeStart.setText((eventBean.getPerBg() + ""));
            if (eventBean.getPerBg() > highThreshold || eventBean.getPerBg() < lowThreshold) {
                binding.tvBeforeStart.setTextColor(ContextCompat.getColor(context, R.color.colorFA5));
            } else {
                binding.tvBeforeStart.setTextColor(ContextCompat.getColor(context, R.color.color222));
            }
        } else {
            // With no reading the text color is not set, leaving the layout's default.
            binding.tvBeforeStart.setText("--");
        }
        binding.tvPerBgAfter.setText(highEatLabel);
        // The right value is perBgMax for meal rows, which pass 最高, and perBgAfter otherwise. With
        // thresholds 3.9 and 10.0, a value of 11.2 gets colorFA5 and 10.0 gets color222.
        double eventBeforeVal = highEatLabel.equals("最高") ? eventBean.getPerBgMax() : eventBean.getPerBgAfter();
        if (eventBeforeVal != 0) {
            binding.tvHighestEnd.setText(eventBeforeVal + "");
            if (eventBeforeVal > highThreshold || eventBeforeVal < lowThreshold) {
                binding.tvHighestEnd.setTextColor(ContextCompat.getColor(context, R.color.colorFA5));
            } else {
                binding.tvHighestEnd.setTextColor(ContextCompat.getColor(context, R.color.color222));
            }
        } else {
            binding.tvHighestEnd.setText("--");
        }
    }
}
