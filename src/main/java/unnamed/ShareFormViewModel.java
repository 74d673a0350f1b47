package unnamed;

import androidx.lifecycle.ViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import tw.selvitro.model.backend.SharedDeviceInfoBase;

/**
 * The share form the sharing pages fill in together: the period and the weekly hours the share
 * allows.
 */
public class ShareFormViewModel extends ViewModel {

    /**
     * Null until the form is started; FragmentCreateGroup then picks a default name.
     */
    public String groupName;
    /**
     * 2 lets the members control the device, 1 lets them only see it.
     */
    public Integer authority;
    public TimeZone timeZone;
    /**
     * The identities (e-mail or account) to invite.
     */
    public List<String> memberList;

    /**
     * Starts a new form: the view model lives as long as the activity, so a group made before
     * would otherwise fill the next one.
     */
    public void loadInitialData() {
        groupName = null;
        authority = null;
        timeZone = null;
        memberList = null;
        startDate = null;
        endDate = null;
        fixTimes = null;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public Date startDate;
    public Date endDate;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Null means every hour of every day.
     */
    public List<SharedDeviceInfoBase.FixTime> fixTimes;

    public List<SharedDeviceInfoBase.FixTime> getFixTimes() {
        return fixTimes;
    }

    public void setFixTimes(List<SharedDeviceInfoBase.FixTime> fixTimes) {
        this.fixTimes = fixTimes;
    }
}
