/*
 * Models the backend's user list for one device, with an admin, plain users and share users, and
 * rebuilds it into a tree. exportOwnerDeviceUserRelationship roots the tree at the admin and hangs
 * every plain user directly under it. It then hangs each share user under the node whose user id
 * matches that user's sharer, found through a map keyed by id strings. DeviceUserRelationship
 * answers queries over the finished tree: account-to-id search, removal of a user together with
 * its subtree, and flattening into id-keyed maps.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DebugLog;

public class ResponseDeviceUser implements Serializable {


    @Expose
    @SerializedName("admin")
    public User adminUser;
    @Expose
    @SerializedName("share")
    public ArrayList<ShareUser> shareUsers;
    @Expose
    @SerializedName("users")
    public ArrayList<User> genericUsers;

    /**
     * Both lists start empty, so absent JSON keys leave empty lists. adminUser has no default and
     * stays null when the key is missing.
     */
    public ResponseDeviceUser() {
        shareUsers = new ArrayList<>();
        genericUsers = new ArrayList<>();
    }


    /**
     * Keys each entry by its id as a string, so a null id becomes the key "null", and a later
     * entry with the same id replaces the earlier one. A relationship whose user is null is left
     * out of the map, so it can never be found as a sharer.
     */
    private void putIntoDeviceUserRelationshipMap(final Map<String, DeviceUserRelationship> map,
                                                  final DeviceUserRelationship deviceUserRelationship) {
        final User user = deviceUserRelationship.getUser();
        if (user == null) {
            return ;
        }
        map.put("" + user.id, deviceUserRelationship);
    }


    /**
     * uid is used only in log messages; it plays no part in building the tree.
     */
    public DeviceUserRelationship exportOwnerDeviceUserRelationship(final String uid) {
        final Map<String, DeviceUserRelationship> relationshipMap = new HashMap<>();
        // The admin node is created even when adminUser is null, so the returned root is never
        // null, though its user may be.
        final DeviceUserRelationship ownerDeviceUserRelationship = new DeviceUserRelationship(adminUser);
        putIntoDeviceUserRelationshipMap(relationshipMap, ownerDeviceUserRelationship);

        if (genericUsers != null) {
            for (User genericUser : genericUsers) {
                final DeviceUserRelationship genericDeviceUserRelationship = new DeviceUserRelationship(genericUser);
                ownerDeviceUserRelationship.addChildDeviceUserRelationship(genericDeviceUserRelationship);
                putIntoDeviceUserRelationshipMap(relationshipMap, genericDeviceUserRelationship);
            }
        }

        // Share users take two passes. All of them go into the map first, so a sharer who is
        // itself a share user is found even when it appears later in the list. Example: with admin
        // id 1, share user 7 with sharer "5", and share user 5 with sharer "1", listed in the
        // order 7 then 5. The first pass maps "1", "5" and "7"; the second attaches 7 under 5 and
        // 5 under the admin.
        if (shareUsers != null) {
            final List<DeviceUserRelationship> deviceUserRelationshipList = new ArrayList<>();
            for (ShareUser shareUser : shareUsers) {
                final DeviceUserRelationship shareUsersRelationship = new DeviceUserRelationship(shareUser);
                putIntoDeviceUserRelationshipMap(relationshipMap, shareUsersRelationship);
                deviceUserRelationshipList.add(shareUsersRelationship);
            }

            // Attach each share user under the user who shared the device with them
            for (DeviceUserRelationship deviceUserRelationship : deviceUserRelationshipList) {
                // Every relationship here was built from a ShareUser, so this fails only for null
                // entries in shareUsers, whose node wraps a null user. Those entries are logged
                // and dropped.
                if (!(deviceUserRelationship.getUser() instanceof ShareUser)) {
                    DebugLog.logInvalidPrecondition();
                    continue ;
                }
                final String sharer = ((ShareUser) deviceUserRelationship.getUser()).sharer;
                if (sharer == null) {
                    DebugLog.logError("ShareUsers but no sharer, uid = " + uid + ", userId = " + ((ShareUser) deviceUserRelationship.getUser()).id);
                    continue ;
                }
                // The sharer string must match the "" + id form used for the map keys.
                final DeviceUserRelationship sharerDeviceUserRelationship = relationshipMap.get(sharer);
                // A share user whose sharer is not in the map is logged and left out of the tree.
                // Anyone who was attached under it becomes unreachable from the root as well.
                if (sharerDeviceUserRelationship == null) {
                    DebugLog.logError("The sharer already cannot access this device, uid = " + uid + ", userId = " + ((ShareUser) deviceUserRelationship.getUser()).id + ", sharer = " + sharer);
                    continue ;
                }
                sharerDeviceUserRelationship.addChildDeviceUserRelationship(deviceUserRelationship);
            }
        }

        return ownerDeviceUserRelationship;
    }

    public User getAdminUser() {
        return adminUser;
    }

    public ArrayList<User> getGenericUsers() {
        return genericUsers;
    }

    public ArrayList<ShareUser> getShareUsers() {
        return shareUsers;
    }

    public class User implements Serializable {
        @Expose
        @SerializedName("id")
        public Integer id;
        @Expose
        @SerializedName("account")
        public String account;
        @Expose
        @SerializedName("email")
        public String email;
        @Expose
        @SerializedName("first_name")
        public String firstName;
        @Expose
        @SerializedName("last_name")
        public String lastName;
        @Expose
        @SerializedName("home_address")
        public String homeAddress;
        @Expose
        @SerializedName("authority")
        public String authority;
    }

    public class ShareUser extends User {
        @Expose
        @SerializedName("sharer")
        public String sharer;
    }

    /**
     * A tree node holding one user and the nodes of the users placed beneath it. Searches and
     * removals walk depth first from the node they are called on.
     */
    public class DeviceUserRelationship {

        public User user;
        public List<DeviceUserRelationship> childDeviceUserRelationshipList;

        public DeviceUserRelationship(final User user) {
            this.user = user;
            this.childDeviceUserRelationshipList = new ArrayList<>();
        }

        /**
         * Searches depth first for the first node whose account equals the given one, checking
         * each node before its children. Returns that user's id, or 0 when nothing matches. A
         * match whose id is 0 or negative looks the same as no match, so the search moves on to
         * the next sibling.
         */
        private int getUserId(final DeviceUserRelationship deviceUserRelationship, final String account) {
            if (deviceUserRelationship.user != null && deviceUserRelationship.user.account.equals(account)) {
                return (deviceUserRelationship.user.id);
            } else {
                for (DeviceUserRelationship childUserRelationship : deviceUserRelationship.childDeviceUserRelationshipList) {
                    if (childUserRelationship == null) {
                        DebugLog.logInvalidPrecondition();
                        continue ;
                    }
                    final int userId = getUserId(childUserRelationship, account);
                    if (userId > 0) {
                        return userId;
                    }
                }
            }

            return 0;
        }

        /**
         * Returns true when this node's user has the given id. The caller then drops this node
         * from its own child list, so the removed user's whole subtree goes with it. The list is
         * changed only just before returning, so the loop never continues over a modified list.
         * Only the first match in depth-first order is removed.
         */
        private boolean removeUserFromRelationship(final DeviceUserRelationship deviceUserRelationship, final int userId) {

            // The two null checks stop the int comparison from unboxing a null id.
            if (deviceUserRelationship.user != null && deviceUserRelationship.user.id != null && userId == deviceUserRelationship.user.id) {
                return true;
            } else {
                for (DeviceUserRelationship childUserRelationship : deviceUserRelationship.childDeviceUserRelationshipList) {
                    if (childUserRelationship == null) {
                        DebugLog.logInvalidPrecondition();
                        continue ;
                    }

                    if (removeUserFromRelationship(childUserRelationship, userId)) {
                        deviceUserRelationship.childDeviceUserRelationshipList.remove(childUserRelationship);
                        return true;
                    }
                }
            }

            return false;
        }

        public void addChildDeviceUserRelationship(final DeviceUserRelationship childRelationship) {
            childDeviceUserRelationshipList.add(childRelationship);
        }

        /**
         * Collects every descendant, but not this node's own user, keyed by id string, recursing
         * to flatten the whole subtree. Later duplicates overwrite earlier ones. A child with a
         * null user is logged and skipped, and its subtree is skipped with it.
         */
        public Map<String, User> exportAllChildUserMap() {
            final Map<String, User> userMap = new HashMap<>();
            for (DeviceUserRelationship childRelationship : childDeviceUserRelationshipList) {
                final User user = childRelationship.getUser();
                if (user == null) {
                    DebugLog.logInvalidPrecondition();
                    continue ;
                }
                userMap.put("" + user.id, user);
                final Map<String, User> childChildUserMap = childRelationship.exportAllChildUserMap();
                userMap.putAll(childChildUserMap);
            }
            return userMap;
        }

        /**
         * Adds this node's own user last, so it replaces any descendant with the same id key.
         */
        public Map<String, User> exportAllUserMap() {
            final Map<String, User> userMap = exportAllChildUserMap();
            if (user != null) {
                userMap.put("" + user.id, user);
            } else {
                DebugLog.logError("Invalid Owner.");
            }
            return userMap;
        }

        public List<DeviceUserRelationship> getChildDeviceUserRelationshipList() {
            return childDeviceUserRelationshipList;
        }

        public User getUser() {
            return user;
        }

        public int getUserIdByAccount(final String account) {
            return getUserId(this, account);
        }

        /**
         * Calling this with the root's own id removes nothing, because a match on the root has no
         * parent list to drop it from. Returns this node so calls can be chained.
         */
        public DeviceUserRelationship removeUser(final int userId) {
            removeUserFromRelationship(this, userId);
            return this;
        }

    }
}
