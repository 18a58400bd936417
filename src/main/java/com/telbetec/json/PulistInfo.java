/*
 * Holds the user, homes and rooms tree that JsonParser.getPulistDataJson builds through setters,
 * one field at a time. Each level carries a name, an id, userData text and a pair of resource
 * addresses, resourceUrl and httpsResourceUrl. The parser creates a HomesBean per home and a
 * RoomsBean per room and hands each list over with setHomes and setRooms. A value the parser does
 * not set stays null, or 0 for the int fields masterId and floor.
 */
package com.telbetec.json;

import java.util.List;

/**
 * The IoT platform's user with its homes and their rooms, filled by JsonParser.getPulistDataJson.
 */
public class PulistInfo {
    private String email;
    /**
     * Kept alongside resourceUrl as a second address. Either may be null if the parser leaves it
     * unset.
     */
    private String httpsResourceUrl;
    private String id;
    private String mobile;
    private String name;
    private String nickname;
    private String password;
    private String regTime;
    private String resourceUrl;
    /**
     * Free-form text from the reply, stored as given.
     */
    private String userData;
    private List<HomesBean> homes;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHttpsResourceUrl(String httpsResourceUrl) {
        this.httpsResourceUrl = httpsResourceUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * Stores the caller's list object itself, so items the parser adds to that list afterwards
     * still appear here.
     */
    public void setHomes(List<HomesBean> homes) {
        this.homes = homes;
    }

    public static class HomesBean {
        private String httpsResourceUrl;
        private String name;
        private String userData;
        /**
         * An int, unlike the string ids. It stays 0 if never set.
         */
        private int masterId;
        private String id;
        private String resourceUrl;
        private List<RoomsBean> rooms;

        public void setHttpsResourceUrl(String httpsResourceUrl) {
            this.httpsResourceUrl = httpsResourceUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }

        public void setMasterId(int masterId) {
            this.masterId = masterId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        /**
         * Stores the list object itself, as setHomes does.
         */
        public void setRooms(List<RoomsBean> rooms) {
            this.rooms = rooms;
        }

        public static class RoomsBean {
            private String userData;
            private String resourceUrl;
            private String id;
            private String name;
            /**
             * Floor number as an int, 0 when never set.
             */
            private int floor;
            private String httpsResourceUrl;
            private String type;
            /**
             * Room's home reference as text, set separately from where the room sits in the tree.
             */
            private String homeId;

            public void setUserData(String userData) {
                this.userData = userData;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setFloor(int floor) {
                this.floor = floor;
            }

            public void setHttpsResourceUrl(String httpsResourceUrl) {
                this.httpsResourceUrl = httpsResourceUrl;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setHomeId(String homeId) {
                this.homeId = homeId;
            }
        }
    }
}
