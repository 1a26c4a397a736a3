// Stand-in for the type-4 CGM transmitter itself (a device, not available here): a sensor with a
// serial number, a start time and a glucose curve that advances with the clock. It advertises,
// answers the commands of AidexXController and pushes auto-updates, in AidexXParser's layout.
// configure(...) chooses its settings; without it they come from the system properties
// blecomm.sn, blecomm.start (epoch ms, or "none" for no sensor started) and blecomm.curve
// (mg/dL values, one per 5 minutes, repeated).
package com.zenlator.blecomm;

import com.zenlator.blecomm.constant.AidexXOperation;
import com.zenlator.blecomm.controller.BleController;
import com.zenlator.blecomm.controller.BleControllerInfo;
import com.zenlator.blecomm.controller.BleControllerProxy;
import com.zenlator.blecomm.parser.AidexXParser;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SimulatedTransmitter {

    /** Glucose in mg/dL at a minute after sensor start. */
    public interface Curve {
        double at(int minute);
    }

    public static final int TYPE = 4;
    public static final int LIFE_DAYS = 15;
    private static final int WARM_UP = 60;
    private static final int CALIBRATION_BLOCKED = 360;
    private static final int ADVERTISED_READINGS = 10;
    private static final int HISTORY_PAGE = 20;
    private static final int RAW_PAGE = 10;
    private static final int CALIBRATION_PAGE = 5;

    private static SimulatedTransmitter current;
    private static final List<BleControllerProxy> attached = new CopyOnWriteArrayList<>();

    private final String sn;
    private final String address;
    private final Curve curve;
    private final long advertisePeriodMillis;
    private final ScheduledExecutorService radio;
    private final List<float[]> calibrations = new ArrayList<>(); // {timeOffset, reference, cf}
    private volatile Long startMillis;
    private byte[] key;
    private boolean autoUpdate;
    private int pushedOffset;
    private boolean expiryPushed;
    private int seq;

    private SimulatedTransmitter(String sn, Long startMillis, Curve curve, long advertisePeriodMillis) {
        if (sn == null || sn.length() != 10) {
            throw new IllegalArgumentException("serial number must have 10 characters");
        }
        this.sn = sn;
        this.startMillis = startMillis;
        this.curve = curve;
        this.advertisePeriodMillis = advertisePeriodMillis;
        int hash = sn.hashCode();
        this.address = String.format(Locale.ROOT, "C4:%02X:%02X:%02X:%02X:%02X", hash >>> 24 & 0xFF,
                hash >>> 16 & 0xFF, hash >>> 8 & 0xFF, hash & 0xFF, sn.length());
        this.radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "transmitter-" + sn);
            thread.setDaemon(true);
            return thread;
        });
        radio.scheduleWithFixedDelay(this::tick, advertisePeriodMillis, advertisePeriodMillis,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Puts a new transmitter in range in place of the previous one. startMillis null: no sensor
     * started yet. The transmitter advertises every advertisePeriodMillis.
     */
    public static synchronized SimulatedTransmitter configure(String sn, Long startMillis, Curve curve,
            long advertisePeriodMillis) {
        if (current != null) {
            current.radio.shutdownNow();
        }
        current = new SimulatedTransmitter(sn, startMillis, curve, advertisePeriodMillis);
        return current;
    }

    public static synchronized SimulatedTransmitter current() {
        if (current == null) {
            String start = System.getProperty("blecomm.start");
            Long startMillis = "none".equals(start) ? null
                    : start == null ? System.currentTimeMillis() : Long.valueOf(start);
            String points = System.getProperty("blecomm.curve");
            Curve curve = points == null ? defaultCurve() : pointsCurve(points.split(","));
            current = new SimulatedTransmitter(System.getProperty("blecomm.sn", "SIM0000001"),
                    startMillis, curve, 5000);
        }
        return current;
    }

    /** The transmitter with this serial number when it is in range, else null. */
    public static SimulatedTransmitter inRange(String sn) {
        SimulatedTransmitter device = current();
        return sn != null && sn.equals(device.sn) ? device : null;
    }

    public static void attach(BleControllerProxy controller) {
        if (!attached.contains(controller)) {
            attached.add(controller);
        }
    }

    public static void detach(BleControllerProxy controller) {
        attached.remove(controller);
    }

    static void scanStarted() {
        SimulatedTransmitter device = current();
        device.radio.execute(device::advertise);
    }

    public String getSn() {
        return sn;
    }

    public String getAddress() {
        return address;
    }

    public Long getStartMillis() {
        return startMillis;
    }

    /** Minutes since sensor start of the newest reading, 0 before the first. */
    public int newestOffset() {
        Long start = startMillis;
        if (start == null) {
            return 0;
        }
        long minutes = (System.currentTimeMillis() - start) / 60_000L;
        return (int) Math.max(0, Math.min(minutes, LIFE_DAYS * 1440L));
    }

    /** The reading the transmitter reports at an offset, calibrations applied (mg/dL). */
    public int glucoseAt(int offset) {
        double factor = 1.0;
        synchronized (calibrations) {
            for (float[] calibration : calibrations) {
                if (calibration[0] < offset) {
                    factor = calibration[2];
                }
            }
        }
        return (int) Math.round(curve.at(offset) * factor);
    }

    public void disconnect(BleControllerProxy controller) {
        radio.execute(() -> autoUpdate = false);
    }

    public void command(BleControllerProxy controller, int operation, byte[] params) {
        radio.execute(() -> answer(controller, operation, ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN)));
    }

    private void answer(BleControllerProxy controller, int op, ByteBuffer params) {
        if (op == AidexXOperation.PAIR) {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            controller.setKey(key.clone());
            controller.setMac(address);
            controller.setName(sn);
            reply(controller, op, true, new byte[0]);
            return;
        }
        if (key == null || !Arrays.equals(key, controller.getKey())) {
            reply(controller, op, false, new byte[0]);
            return;
        }
        int newest = newestOffset();
        switch (op) {
            case AidexXOperation.UNPAIR:
                key = null;
                autoUpdate = false;
                reply(controller, op, true, new byte[0]);
                break;
            case AidexXOperation.GET_START_TIME:
                reply(controller, op, true, startTime());
                break;
            case AidexXOperation.SET_NEW_SENSOR:
                startMillis = System.currentTimeMillis() / 1000 * 1000;
                synchronized (calibrations) {
                    calibrations.clear();
                }
                pushedOffset = 0;
                expiryPushed = false;
                reply(controller, op, true, new byte[0]);
                break;
            case AidexXOperation.GET_HISTORY_RANGE:
                reply(controller, op, true, buffer(6).putShort((short) 1).putShort((short) 1)
                        .putShort((short) newest).array());
                break;
            case AidexXOperation.GET_HISTORIES: {
                int from = Math.max(1, params.getShort() & 0xFFFF);
                int to = Math.min(newest, from + HISTORY_PAGE - 1);
                ByteBuffer page = buffer(Math.max(0, to - from + 1) * AidexXParser.READING_SIZE);
                for (int offset = from; offset <= to; offset++) {
                    putReading(page, offset);
                }
                reply(controller, op, true, page.array());
                break;
            }
            case AidexXOperation.GET_HISTORIES_RAW: {
                int from = Math.max(1, params.getShort() & 0xFFFF);
                int to = Math.min(newest, from + RAW_PAGE - 1);
                ByteBuffer page = buffer(Math.max(0, to - from + 1) * AidexXParser.RAW_SIZE);
                for (int offset = from; offset <= to; offset++) {
                    double glucose = curve.at(offset);
                    page.putShort((short) offset).put((byte) (offset >= WARM_UP ? 1 : 0))
                            .putFloat((float) (glucose * 0.1 + 1.5)).putFloat((float) (glucose * 0.098 + 1.6))
                            .putFloat(0.6f);
                }
                reply(controller, op, true, page.array());
                break;
            }
            case AidexXOperation.GET_CALIBRATION_RANGE:
                reply(controller, op, true, buffer(4).putShort((short) 1)
                        .putShort((short) calibrationCount()).array());
                break;
            case AidexXOperation.GET_CALIBRATION: {
                int from = Math.max(1, params.getShort() & 0xFFFF);
                int to = Math.min(calibrationCount(), from + CALIBRATION_PAGE - 1);
                ByteBuffer page = buffer(Math.max(0, to - from + 1) * AidexXParser.CALIBRATION_SIZE);
                for (int index = from; index <= to; index++) {
                    putCalibration(page, index);
                }
                reply(controller, op, true, page.array());
                break;
            }
            case AidexXOperation.SET_CALIBRATION: {
                int reference = params.getShort() & 0xFFFF;
                int offset = params.getShort() & 0xFFFF;
                boolean allowed = (calTemp(newest) & 0x02) == 0 && offset >= 1 && offset <= newest
                        && reference > 0;
                if (allowed) {
                    synchronized (calibrations) {
                        calibrations.add(new float[]{offset, reference, (float) (reference / curve.at(offset))});
                    }
                }
                reply(controller, op, allowed, new byte[0]);
                if (allowed) {
                    ByteBuffer record = buffer(AidexXParser.CALIBRATION_SIZE);
                    putCalibration(record, calibrationCount());
                    reply(controller, AidexXOperation.AUTO_UPDATE_CALIBRATION, true, record.array());
                }
                break;
            }
            case AidexXOperation.SET_DYNAMIC_MODE:
                reply(controller, op, true, new byte[0]);
                break;
            case AidexXOperation.SET_AUTO_UPDATE:
                autoUpdate = true;
                reply(controller, op, true, new byte[0]);
                break;
            case AidexXOperation.GET_BROADCAST_DATA:
                reply(controller, op, true, advertisement());
                break;
            case AidexXOperation.GET_BOOT_VERSION:
                reply(controller, op, true, new byte[]{1, 0, 0});
                break;
            default:
                reply(controller, op, false, new byte[0]);
        }
    }

    private void tick() {
        advertise();
        if (!autoUpdate || startMillis == null) {
            return;
        }
        int newest = newestOffset();
        if (newest > pushedOffset && newest >= 1) {
            pushedOffset = newest;
            ByteBuffer push = buffer(AidexXParser.STATE_SIZE + AidexXParser.READING_SIZE);
            putState(push, newest);
            putReading(push, newest);
            for (BleControllerProxy controller : attached) {
                if (sn.equals(controller.getSn())) {
                    reply(controller, AidexXOperation.AUTO_UPDATE_FULL_HISTORY, true, push.array());
                }
            }
        }
        if (expired() && !expiryPushed) {
            expiryPushed = true;
            for (BleControllerProxy controller : attached) {
                if (sn.equals(controller.getSn())) {
                    reply(controller, AidexXOperation.AUTO_UPDATE_SENSOR_EXPIRED, true, new byte[0]);
                }
            }
        }
    }

    private void advertise() {
        BleAdapter adapter = BleAdapter.getInstance();
        BleController.DiscoveredCallback discovered = BleController.getDiscoveredCallback();
        if (adapter != null && adapter.isScanning() && discovered != null) {
            discovered.onDiscovered(new BleControllerInfo(sn, TYPE, address, -60));
        }
        byte[] advertisement = advertisement();
        for (BleControllerProxy controller : attached) {
            if (sn.equals(controller.getSn())) {
                controller.onReceive(1, true, advertisement);
            }
        }
    }

    private byte[] advertisement() {
        int newest = newestOffset();
        int count = Math.min(ADVERTISED_READINGS, newest);
        ByteBuffer buffer = buffer(AidexXParser.STATE_SIZE + 1 + count * AidexXParser.READING_SIZE);
        putState(buffer, newest);
        buffer.put((byte) count);
        for (int offset = newest; offset > newest - count; offset--) {
            putReading(buffer, offset);
        }
        return buffer.array();
    }

    private void reply(BleControllerProxy controller, int op, boolean success, byte[] payload) {
        byte[] frame = new byte[payload.length + 1];
        frame[0] = (byte) ++seq;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        controller.onReceive(op, success, frame);
    }

    private boolean expired() {
        Long start = startMillis;
        return start != null && System.currentTimeMillis() - start >= LIFE_DAYS * 86_400_000L;
    }

    /** bit0: no sensor running (with status bit0: none started, without: expired); bit1: calibration not allowed. */
    private int calTemp(int newest) {
        int calTemp = startMillis == null ? 1 : 0;
        if (startMillis == null || expired() || newest < CALIBRATION_BLOCKED) {
            calTemp |= 2;
        }
        return calTemp;
    }

    private void putState(ByteBuffer buffer, int newest) {
        int status = startMillis == null || expired() ? 1 : 0;
        int trend = 0;
        if (newest > 5) {
            double perMinute = (glucoseAt(newest) - glucoseAt(newest - 5)) / 5.0;
            trend = (int) Math.max(-127, Math.min(127, Math.round(perMinute * 10)));
        }
        buffer.putShort((short) newest).put((byte) status).put((byte) calTemp(newest)).put((byte) trend)
                .putShort((short) calibrationCount());
    }

    private void putReading(ByteBuffer buffer, int offset) {
        buffer.putShort((short) offset).putShort((short) glucoseAt(offset)).put((byte) 0)
                .put((byte) (offset >= WARM_UP ? 1 : 0));
    }

    private void putCalibration(ByteBuffer buffer, int index) {
        float[] calibration;
        synchronized (calibrations) {
            calibration = calibrations.get(index - 1);
        }
        buffer.putShort((short) index).putShort((short) calibration[0]).putShort((short) calibration[1])
                .putFloat(calibration[2]).putFloat(0f).put((byte) 1);
    }

    private int calibrationCount() {
        synchronized (calibrations) {
            return calibrations.size();
        }
    }

    private byte[] startTime() {
        ByteBuffer buffer = buffer(7);
        Long start = startMillis;
        if (start != null) {
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
            utc.setTimeInMillis(start);
            buffer.putShort((short) utc.get(Calendar.YEAR)).put((byte) (utc.get(Calendar.MONTH) + 1))
                    .put((byte) utc.get(Calendar.DAY_OF_MONTH)).put((byte) utc.get(Calendar.HOUR_OF_DAY))
                    .put((byte) utc.get(Calendar.MINUTE)).put((byte) utc.get(Calendar.SECOND));
        }
        return buffer.array();
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A day's rhythm around 120 mg/dL with a meal-sized swing every three hours. */
    private static Curve defaultCurve() {
        return minute -> 120 + 35 * Math.sin(2 * Math.PI * minute / 1440) + 20 * Math.sin(2 * Math.PI * minute / 180);
    }

    /** Values one per 5 minutes, joined by straight lines and repeated. */
    public static Curve pointsCurve(String[] points) {
        double[] values = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            values[i] = Double.parseDouble(points[i].trim());
        }
        return minute -> {
            int slot = minute / 5;
            double a = values[slot % values.length];
            double b = values[(slot + 1) % values.length];
            return a + (b - a) * (minute % 5) / 5.0;
        };
    }
}
