/*
 * Keeps the parallel arrays the P2P status query handed over and builds the typed result only when
 * getResponse is called. The constructor stores each array by reference without copying or
 * checking it. getResponse passes every field unchanged to
 * DeviceSettingCallback.createFriendStatus, which does the actual building.
 */
package unnamed;

import tw.solbelio.wrapper.WrapperP2PHandler;

/**
 * The online states of the devices asked about, as the P2P library reported them. The result is
 * built from the raw arrays when it is asked for.
 */
public class FriendStatusInfo implements ActionResponse<WrapperP2PHandler.GetFriendStatus.FriendStatusResult> {
    /**
     * count travels with the arrays; nothing here checks it against their lengths.
     */
    public final int count;
    public final String[] contactIds;
    public final int[] peerTypes;
    public final int[] states;
    public final int[] types;
    public final int[] sources;
    public final int[] online;
    public final byte requestResult;
    public final long[] msgTimes;
    /**
     * Two-dimensional, as are wifi: each entry is itself an array.
     */
    public final int[][] batteries;
    public final int[][] wifi;
    public final int[] temperatures;
    public final short[] humidities;

    public FriendStatusInfo(int count, String[] contactIds, int[] peerTypes, int[] states, int[] types, int[] sources,
                            int[] online, byte requestResult, long[] msgTimes, int[][] batteries, int[][] wifi,
                            int[] temperatures, short[] humidities) {
        this.count = count;
        this.contactIds = contactIds;
        this.peerTypes = peerTypes;
        this.states = states;
        this.types = types;
        this.sources = sources;
        this.online = online;
        this.requestResult = requestResult;
        this.msgTimes = msgTimes;
        this.batteries = batteries;
        this.wifi = wifi;
        this.temperatures = temperatures;
        this.humidities = humidities;
    }

    @Override
    public WrapperP2PHandler.GetFriendStatus.FriendStatusResult getResponse() {
        // Nothing is cached here; every call goes to createFriendStatus again with the stored
        // fields.
        return DeviceSettingCallback.createFriendStatus(count, contactIds, peerTypes, states, types, sources, online,
                requestResult, msgTimes, batteries, wifi, temperatures, humidities);
    }
}
