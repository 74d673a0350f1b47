/*
 * Base for token requests serialized by Gson. Subclasses fill the username, grant type and other
 * credentials after calling this constructor. The constructor turns an optional deep link and an
 * optional group deep link into lists of hashes, and exportToHashList parses each link separately.
 */
package tw.selvitro.model.backend;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import unnamed.DebugLog;

public abstract class RequestToken {
    /**
     * These markers contain no regex metacharacters, so the String.split calls below match them
     * literally.
     */
    public static final String DEEP_LINK_TOKEN_PRE_SYMBOL = "token%3D%5B";
    public static final String DEEP_LINK_TOKEN_POST_SYMBOL = "%5D";
    public static final String DEEP_LINK_TOKEN_HASH_SYMBOL = "'";

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("grant_type")
    public String grant_type;

    @SerializedName("refresh_token")
    public String refresh_token;

    @SerializedName("app_type_index")
    public int app_type_index;

    @SerializedName("scope")
    public String scope;

    @SerializedName("hash")
    public ArrayList<String> hashList;

    @SerializedName("group_hash")
    public ArrayList<String> groupHashList;

    public RequestToken(Uri deepLinkUri, final Uri groupDeepLinkUri) {
        // A null or unparsable link leaves the list field null, which Gson leaves out of the body
        // by default. Otherwise the parsed values are copied into a new list.
        ArrayList<String> list = this.exportToHashList(deepLinkUri);
        if(list != null){
            this.hashList = new ArrayList<>();
            this.hashList.addAll(list);
        }
        final ArrayList<String> groupList = this.exportToHashList(groupDeepLinkUri);
        if(groupList != null){
            this.groupHashList = new ArrayList<>();
            this.groupHashList.addAll(groupList);
        }
    }

    // Extracts the quoted hashes between the encoded "token=[" and "]" of a deep link
    private ArrayList<String> exportToHashList(Uri deepLinkUri) {
        if(deepLinkUri == null) {
            return null;
        }

        String deepLinkStr = deepLinkUri.toString();

        if(!deepLinkStr.contains(DEEP_LINK_TOKEN_PRE_SYMBOL)) {
            DebugLog.logError("Invalid Pre-Symbol, deepLinkStr = " + deepLinkStr);
            return null;
        }

        if(!deepLinkStr.contains(DEEP_LINK_TOKEN_POST_SYMBOL)) {
            DebugLog.logError("Invalid Post-Symbol, deepLinkStr = " + deepLinkStr);
            return null;
        }

        // If the start marker appears more than once, only the text between its first and second
        // occurrences is used.
        String[] splitArray = deepLinkStr.split(DEEP_LINK_TOKEN_PRE_SYMBOL);

        // A limit of -1 keeps trailing empty pieces; element 0 is the text before the first "%5D".
        splitArray = splitArray[1].split(DEEP_LINK_TOKEN_POST_SYMBOL, -1);

        String deepLinkHashStr = splitArray[0];
        if(deepLinkHashStr == null || deepLinkHashStr.length() < 1) {
            DebugLog.logError("Invalid deepLinkHashStr, deepLinkStr = " + deepLinkStr);
            return null;
        }

        ArrayList<String> hashList = new ArrayList<>();

        // Example: the text "'abc','def'" between the markers splits into "'abc'" and "'def'", and
        // taking element 1 after splitting on the quote yields "abc", then "def".
        for(String hashSet : deepLinkHashStr.split(",")) {
            if(!hashSet.contains(DEEP_LINK_TOKEN_HASH_SYMBOL)) {
                DebugLog.logError("Invalid deepLinkHash, deepLinkStr = " + deepLinkStr);
                return null;
            }
            String hash = hashSet.split(DEEP_LINK_TOKEN_HASH_SYMBOL)[1];
            hashList.add(hash);
        }

        // This is reached when the text holds only commas, such as ",,", because split then
        // returns an empty array.
        if(hashList.size() < 1) {
            DebugLog.logInvalidPrecondition();
            return null;
        }

        return hashList;
    }
}
