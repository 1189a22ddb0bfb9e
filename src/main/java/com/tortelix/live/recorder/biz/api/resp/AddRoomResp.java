/*
 * Reply to adding a room, carrying one room record: numeric and string room ids, creator id, name,
 * category, description, timestamps, duration, background and video URLs, and an integer status.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class AddRoomResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String background_img_url;
        public String category;

        public String create_time;
        public int creator_id;
        public String description;
        public String duration;
        public int id;
        public String last_visit_time;
        public String name;
        public String room_id;
        public int status;
        public String update_time;
        public String video_url;
    }
}
