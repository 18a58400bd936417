/*
 * Holds the device list as nested lists: homes, each with rooms, each with pus entries. Reaching
 * every device takes three loops, one per level. A list at any level stays null unless the reply
 * fills it. setName is the only mutator, so a device's display name can change in place without
 * rebuilding the tree.
 */
package com.telbetec.json;

import java.util.List;

/**
 * The IoT platform's device list: homes, their rooms, and the devices (pus) of each room.
 * A device's state is 0 when it is offline.
 */
public class DeviceListBeen {
    private List<HomesBean> homes;

    public List<HomesBean> getHomes() {
        return homes;
    }

    public static class HomesBean {
        private List<RoomsBean> rooms;

        public List<RoomsBean> getRooms() {
            return rooms;
        }

        public static class RoomsBean {
            private List<PusBean> pus;

            public List<PusBean> getPus() {
                return pus;
            }

            /**
             * One device: its id, its display name, its online state and its model number.
             */
            public static class PusBean {
                private String id;
                private String name;
                private int state;
                /**
                 * An int model number kept as the reply gives it.
                 */
                private int modelId;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Changes only this bean. Any other copy of the list keeps the old name.
                 */
                public void setName(String name) {
                    this.name = name;
                }

                public int getState() {
                    return state;
                }

                public int getModelId() {
                    return modelId;
                }
            }
        }
    }
}
