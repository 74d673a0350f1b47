package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A product model: which buttons and status panels its control page shows, the commands it
 * sends to the controller board, and its parameter table with the rules that turn the board's
 * function text into shown values and back. ProductFactory makes one by the model's name and
 * hands it the shared learn and config entries through init.
 *
 * The board's function text comes in two forms. UART version 0 answers READ FUNCTION with
 * "ACK READ FUNCTION," and then "key:value" pairs, keys taken from hexDigits in order; writes send
 * ",key:value,..." after WRITE FUNCTION. Version 1 reads and writes plain values in key order,
 * ",v0,v1,..." as read and "v0,v1,..." as written. Keys listed in mSkipList are fields the board
 * has but this model does not use.
 */
public abstract class EventHandler implements ProductModel {

    /**
     * Keys of the board's function fields, in order.
     */
    public static final char[] hexDigits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * Length of "ACK READ FUNCTION," before the pairs of a version 0 answer.
     */
    public static final int UART_HEADER_LENGTH = 18;

    public DeviceParameter[] mParameters;
    public int mUartVersion = 0;
    public char[] mSkipList = new char[0];
    public ProductInfo mProductInfo;

    public void init(ProductInfo info) {
        mProductInfo = info;
        if (info != null) {
            initParameters(info);
        }
    }

    /**
     * Models with a function list append the shared entries here; the base keeps its table.
     */
    public void initParameters(ProductInfo info) {
    }

    @Override
    public String getProductName() {
        return getClass().getSimpleName();
    }

    public int getUartVersion() {
        return mUartVersion;
    }

    /* Control page */

    public int openBtnVisible(int productIndex) {
        return View.VISIBLE;
    }

    public int closeBtnVisible(int productIndex) {
        return View.VISIBLE;
    }

    public int stopBtnVisible(int productIndex) {
        return View.VISIBLE;
    }

    public int pedBtnVisible() {
        return View.VISIBLE;
    }

    public int lightBtnVisible() {
        return View.GONE;
    }

    public int extDevBtnVisible() {
        return View.VISIBLE;
    }

    public int wirelessSensorBtnVisible() {
        return View.GONE;
    }

    public int devStatusBatteryVisible() {
        return View.GONE;
    }

    public int devStatusPanelVisible() {
        return View.GONE;
    }

    public int devStatusSpeedVisible() {
        return View.GONE;
    }

    public int devStatusCurrentsVisible() {
        return View.GONE;
    }

    /**
     * Frames of the door animation, or null for a model without one.
     */
    public int[] deviceStatusAnimation(int productIndex) {
        return null;
    }

    /**
     * The picture for an unknown door state, 0 for none.
     */
    public int unknownAnimation(int productIndex) {
        return 0;
    }

    /**
     * Models with a learn dialog show it here.
     */
    public void showLearnDialog(Context context, Device device) {
    }

    /* Commands */

    public CommandMessage createPkUartV1Cmd(String text) {
        return new TextCommand(text);
    }

    public CommandMessage openCmd() {
        return createPkUartV1Cmd("FULL OPEN");
    }

    public CommandMessage closeCmd() {
        return createPkUartV1Cmd("FULL CLOSE");
    }

    public CommandMessage stopCmd() {
        return createPkUartV1Cmd("STOP");
    }

    public CommandMessage pedCmd() {
        return createPkUartV1Cmd("PED OPEN");
    }

    public CommandMessage lightOn() {
        return createPkUartV1Cmd("LIGHT ON");
    }

    public CommandMessage lightOff() {
        return createPkUartV1Cmd("LIGHT OFF");
    }

    public CommandMessage extDevCmd() {
        return createPkUartV1Cmd("EXTERNAL");
    }

    public CommandMessage readGateStatus() {
        return createPkUartV1Cmd(mUartVersion == 1 ? "RS" : "READ STATUS");
    }

    public CommandMessage readLightStatus() {
        return createPkUartV1Cmd("READ LIGHT STATUS");
    }

    public CommandMessage readLearnStatus() {
        return createPkUartV1Cmd("READ LEARN STATUS");
    }

    /**
     * Version 1 boards answer "ACK RP,index:v,v,..." from the first field on.
     */
    public CommandMessage readFunction() {
        return createPkUartV1Cmd(mUartVersion == 1 ? "RP,1" : "READ FUNCTION");
    }

    /**
     * value is what encodeParameter gave; version 1 boards take it from field index on and answer
     * "ACK WP,index".
     */
    public CommandMessage writeFunction(int index, String value) {
        if (mUartVersion == 1) {
            return createPkUartV1Cmd("WP," + index + ":" + value);
        }
        return createPkUartV1Cmd("WRITE FUNCTION" + value);
    }

    public CommandMessage autoLearn() {
        return createPkUartV1Cmd("AUTO LEARN");
    }

    public CommandMessage manualLearn() {
        return createPkUartV1Cmd("MANUAL LEARN");
    }

    /**
     * The test run after learning.
     */
    public CommandMessage systemLearn() {
        return createPkUartV1Cmd("SYSTEM TEST");
    }

    public CommandMessage setOpenLimit() {
        return createPkUartV1Cmd("SET OPEN LIMIT");
    }

    public CommandMessage setCloseLimit() {
        return createPkUartV1Cmd("SET CLOSE LIMIT");
    }

    /**
     * Moves the door toward open for millis milliseconds while a limit is being set.
     */
    public CommandMessage increaseLimitPoint(int millis) {
        return createPkUartV1Cmd("LIMIT PLUS," + millis);
    }

    /**
     * Moves the door toward closed for millis milliseconds while a limit is being set.
     */
    public CommandMessage decreaseLimitPoint(int millis) {
        return createPkUartV1Cmd("LIMIT MINUS," + millis);
    }

    public CommandMessage remoteLearn() {
        return createPkUartV1Cmd("REMOTE LEARN");
    }

    public CommandMessage remoteClear() {
        return createPkUartV1Cmd("REMOTE CLEAR");
    }

    public CommandMessage restoreDefault() {
        return createPkUartV1Cmd("RESTORE");
    }

    /**
     * Wireless sensors: only models that take them send these; null means nothing to send.
     */
    public CommandMessage sensorRead(int sensorIndex) {
        return null;
    }

    public CommandMessage sensorDelete(int productIndex) {
        return null;
    }

    public CommandMessage sensorLearn(int timeout) {
        return null;
    }

    public CommandMessage sensorLearnStatusRead() {
        return null;
    }

    /* Parameter table */

    public int getFunctionSize() {
        return mParameters == null ? 0 : mParameters.length;
    }

    /**
     * Fields the board keeps for this model; the table size unless a model says otherwise.
     */
    public int getParameterSize() {
        return mParameters == null ? 0 : mParameters.length;
    }

    public int getParameterStart() {
        return 0;
    }

    public DeviceParameter getParameter(int index) {
        if (mParameters == null || index < 0 || index >= mParameters.length) {
            return null;
        }
        return mParameters[index];
    }

    public int getFunType(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 10 : p.mFunType;
    }

    public int getFunctionLevel(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 0 : p.mLevel;
    }

    public int getFunctionsResource(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 0 : p.mDescription;
    }

    public int getOptionResource(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 0 : p.mOptions;
    }

    public int getParameterMax(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 0 : p.mMax;
    }

    public int getParameterMin(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 0 : p.mMin;
    }

    public int getParameterIncrement(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 1 : p.mIncrement;
    }

    public double getParameterMultiple(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 1.0 : p.mMultiple;
    }

    public int getParameterUnit(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 0 : p.mUnit;
    }

    public int getSeekbarOffValue(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? -1 : p.mSeekbarOffValue;
    }

    public int getOptionDefaultOffset(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 0 : p.mOffset;
    }

    /**
     * Fields of the board this entry spans.
     */
    public int getParameterBitCount(int index) {
        DeviceParameter p = getParameter(index);
        return p == null ? 1 : p.mBitCount;
    }

    /**
     * The defaults as the board holds them (offset included), one per entry.
     */
    public int[] getOptionDefaultValues() {
        int[] values = new int[getFunctionSize()];
        for (int i = 0; i < values.length; i++) {
            values[i] = mParameters[i].mDefault;
        }
        return values;
    }

    /**
     * Text the board gets after the model's own fields; none unless a model adds some.
     */
    public String getExtResult() {
        return "";
    }

    /**
     * Entries whose list depends on the value of entry id; null when none do.
     */
    public Integer[] updateParameterList(int id, int value) {
        return null;
    }

    /**
     * Puts each entry of list in place of the table's entry with the same description and gives
     * the positions replaced, so their values can go back to the new defaults.
     */
    public Integer[] getUpdateParameterPositionList(DeviceParameter[] list) {
        List<Integer> positions = new ArrayList<>();
        if (mParameters == null || list == null) {
            return null;
        }
        for (DeviceParameter replacement : list) {
            for (int i = 0; i < mParameters.length; i++) {
                if (mParameters[i].mDescription == replacement.mDescription && mParameters[i].mFunType == replacement.mFunType) {
                    mParameters[i] = replacement;
                    positions.add(i);
                }
            }
        }
        return positions.isEmpty() ? null : positions.toArray(new Integer[0]);
    }

    /**
     * A new table of first followed by each of more; null parts are left out.
     */
    public DeviceParameter[] concatAll(DeviceParameter[] first, DeviceParameter[]... more) {
        int length = first == null ? 0 : first.length;
        for (DeviceParameter[] part : more) {
            length += part == null ? 0 : part.length;
        }
        DeviceParameter[] result = new DeviceParameter[length];
        int at = 0;
        if (first != null) {
            System.arraycopy(first, 0, result, 0, first.length);
            at = first.length;
        }
        for (DeviceParameter[] part : more) {
            if (part != null) {
                System.arraycopy(part, 0, result, at, part.length);
                at += part.length;
            }
        }
        return result;
    }

    /**
     * Shown values from the board's function text; the defaults when the text does not fit.
     */
    public int[] decodeParameter(String in) {
        return decodeParameterNewPhase1(in);
    }

    public String encodeParameter(int[] values, Resources resources) {
        return encodeParameterNewPhase1(values, resources);
    }

    /**
     * Reads the fields by key, leaves out the keys in mSkipList and hands the rest in key order to
     * the table. Text with fewer fields than the table needs, or a field that is not a number,
     * gives the defaults.
     */
    public int[] decodeParameterNewPhase1(String in) {
        int[] values = decodeParameterValues(convertToParametersValue(readUsedFields(in), mParameters), mParameters);
        if (values == null) {
            values = decodeParameterValues(getOptionDefaultValues(), mParameters);
        }
        return values;
    }

    /**
     * Writes the table's fields to the keys not in mSkipList, in key order; version 1 leaves a
     * skipped key's place empty, which the board reads as unchanged.
     */
    public String encodeParameterNewPhase1(int[] values, Resources resources) {
        int[] boardValues = encodeParameterValues(values, mParameters);
        if (boardValues == null) {
            boardValues = getOptionDefaultValues();
        }
        List<int[]> fields = uartFields(boardValues, mParameters);
        StringBuilder sb = new StringBuilder();
        int key = 0;
        for (int[] field : fields) {
            while (key < hexDigits.length && isSkipped(hexDigits[key])) {
                if (mUartVersion == 1) {
                    sb.append(key == 0 ? "" : ",");
                }
                key++;
            }
            if (key >= hexDigits.length) {
                break;
            }
            if (mUartVersion == 1) {
                sb.append(key == 0 ? "" : ",").append(field[0]);
            } else {
                int width = field[1] < 0 ? 1 : String.valueOf(getParameterMax(field[1])).length();
                sb.append(",").append(hexDigits[key]).append(":").append(String.format(Locale.US, "%0" + width + "d", field[0]));
            }
            key++;
        }
        String ext = getExtResult();
        if (ext != null) {
            sb.append(ext);
        }
        return sb.toString();
    }

    /**
     * The numbers of the board's function text in key order, all keys kept; null when the text
     * is not function text or holds something other than numbers.
     */
    public int[] convertFromUARTParameters(String in) {
        Integer[] fields = readFields(in);
        if (fields == null) {
            return null;
        }
        int[] result = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null) {
                return null;
            }
            result[i] = fields[i];
        }
        return result;
    }

    /**
     * Board values per entry from the board's fields, in table order: an entry spanning several
     * fields gets them as one number, button entries their default. Null when there are fewer
     * fields than the table needs; fields after those are ignored.
     */
    public int[] convertToParametersValue(int[] fields, DeviceParameter[] parameters) {
        if (fields == null || parameters == null) {
            return null;
        }
        int[] values = new int[parameters.length];
        int at = 0;
        for (int i = 0; i < parameters.length; i++) {
            DeviceParameter p = parameters[i];
            if (!p.isSentToDevice()) {
                values[i] = p.mDefault;
                continue;
            }
            if (at + p.mBitCount > fields.length) {
                return null;
            }
            int value = 0;
            for (int bit = 0; bit < p.mBitCount; bit++) {
                int shift = p.mMsbFirst ? p.mBitCount - 1 - bit : bit;
                value |= (p.mBitCount == 1 ? fields[at] : (fields[at] & 1)) << shift;
                at++;
            }
            values[i] = value;
        }
        return values;
    }

    /**
     * Shown values from board values: the offset taken off, and a value spread over a group of
     * entries put together at the group's first entry. Null when the lengths do not match.
     */
    public int[] decodeParameterValues(int[] values, DeviceParameter[] parameters) {
        if (values == null || parameters == null || values.length != parameters.length) {
            return null;
        }
        int[] shown = new int[values.length];
        for (int i = 0; i < parameters.length; i++) {
            DeviceParameter p = parameters[i];
            if (p.isGroupHead()) {
                int value = 0;
                for (int j = i; j < parameters.length && j <= i + p.mBitIndex; j++) {
                    if (j > i && parameters[j].mFunType != 4) {
                        break;
                    }
                    value |= (values[j] & 1) << Math.max(0, parameters[j].mBitIndex);
                }
                shown[i] = value;
            } else if (p.mFunType == 4 || p.mBitCount > 1 || !p.isSentToDevice()) {
                shown[i] = values[i];
            } else {
                shown[i] = values[i] - p.mOffset;
            }
        }
        return shown;
    }

    /**
     * Board values from shown values, the reverse of decodeParameterValues. Null when the lengths
     * do not match.
     */
    public int[] encodeParameterValues(int[] shown, DeviceParameter[] parameters) {
        if (shown == null || parameters == null || shown.length != parameters.length) {
            return null;
        }
        int[] values = new int[shown.length];
        boolean[] set = new boolean[shown.length];
        for (int i = 0; i < parameters.length; i++) {
            DeviceParameter p = parameters[i];
            if (set[i]) {
                continue;
            }
            if (p.isGroupHead()) {
                for (int j = i; j < parameters.length && j <= i + p.mBitIndex; j++) {
                    if (j > i && parameters[j].mFunType != 4) {
                        break;
                    }
                    values[j] = (shown[i] >> Math.max(0, parameters[j].mBitIndex)) & 1;
                    set[j] = true;
                }
            } else if (p.mFunType == 4 || p.mBitCount > 1 || !p.isSentToDevice()) {
                values[i] = shown[i];
            } else {
                values[i] = shown[i] + p.mOffset;
            }
        }
        return values;
    }

    /**
     * Function text from board values for the keys in order, with no keys skipped: version 0 as
     * ",key:value" pairs padded to the digits of each entry's maximum, version 1 as plain values.
     * ext, when not null, goes at the end.
     */
    public static String convertToUARTParameters(int[] values, DeviceParameter[] parameters, int uartVersion, String ext) {
        StringBuilder sb = new StringBuilder();
        List<int[]> fields = uartFields(values, parameters);
        for (int key = 0; key < fields.size() && key < hexDigits.length; key++) {
            int[] field = fields.get(key);
            if (uartVersion == 1) {
                sb.append(key == 0 ? "" : ",").append(field[0]);
            } else {
                int width = field[1] < 0 ? 1 : String.valueOf(parameters[field[1]].mMax).length();
                sb.append(",").append(hexDigits[key]).append(":").append(String.format(Locale.US, "%0" + width + "d", field[0]));
            }
        }
        if (ext != null) {
            sb.append(ext);
        }
        return sb.toString();
    }

    /**
     * The board's fields from board values: {value, entry index}, the entry index -1 for the
     * single bits of an entry spanning several fields.
     */
    public static List<int[]> uartFields(int[] values, DeviceParameter[] parameters) {
        List<int[]> fields = new ArrayList<>();
        if (values == null || parameters == null) {
            return fields;
        }
        for (int i = 0; i < parameters.length && i < values.length; i++) {
            DeviceParameter p = parameters[i];
            if (!p.isSentToDevice()) {
                continue;
            }
            if (p.mBitCount == 1) {
                fields.add(new int[] {values[i], i});
                continue;
            }
            for (int bit = 0; bit < p.mBitCount; bit++) {
                int shift = p.mMsbFirst ? p.mBitCount - 1 - bit : bit;
                fields.add(new int[] {(values[i] >> shift) & 1, -1});
            }
        }
        return fields;
    }

    public boolean isSkipped(char key) {
        if (mSkipList == null) {
            return false;
        }
        for (char c : mSkipList) {
            if (c == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fields of the function text by key, null where a key has none or its value is not a
     * number; null when the text is not function text of this model's version.
     */
    public Integer[] readFields(String in) {
        if (in == null) {
            return null;
        }
        if (in.contains(";")) {
            in = in.split(";")[0];
        }
        List<Integer> fields = new ArrayList<>();
        if (mUartVersion == 1) {
            String body = in.trim();
            if (body.startsWith(",")) {
                body = body.substring(1);
            }
            for (String item : body.split(",", -1)) {
                fields.add(parseNumber(item));
            }
            return fields.toArray(new Integer[0]);
        }
        if (in.length() < UART_HEADER_LENGTH) {
            return null;
        }
        for (String item : in.substring(UART_HEADER_LENGTH).split(",")) {
            String[] pair = item.split(":");
            if (item.trim().isEmpty()) {
                continue;
            }
            if (pair.length != 2 || pair[0].trim().length() != 1) {
                return null;
            }
            int key = new String(hexDigits).indexOf(pair[0].trim().charAt(0));
            if (key < 0) {
                return null;
            }
            while (fields.size() <= key) {
                fields.add(null);
            }
            fields.set(key, parseNumber(pair[1]));
        }
        return fields.toArray(new Integer[0]);
    }

    /**
     * The fields of the keys not in mSkipList, in key order, as many as the table needs; null when
     * one of them is missing or not a number.
     */
    public int[] readUsedFields(String in) {
        Integer[] fields = readFields(in);
        if (fields == null) {
            return null;
        }
        int needed = uartFields(new int[getFunctionSize()], mParameters).size();
        int[] used = new int[needed];
        int count = 0;
        for (int key = 0; key < fields.length && key < hexDigits.length && count < needed; key++) {
            if (isSkipped(hexDigits[key])) {
                continue;
            }
            if (fields[key] == null) {
                return null;
            }
            used[count++] = fields[key];
        }
        return count == needed ? used : null;
    }

    public static Integer parseNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
