// Stand-in for the app's server (not available): the KTV room lists of the main screen, following
// rooms, and creating or renaming a family.
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static standin.AppServer.json;

public final class MainCommands {
    /** roomId -> {id, name, ownerUid}. */
    public final Map<Integer, JSONObject> rooms = new LinkedHashMap<>();
    /** uid -> the rooms it follows. */
    public final Map<Integer, LinkedHashSet<Integer>> roomFocus = new HashMap<>();
    /** familyId -> {id, name, ownerUid}. */
    public final Map<Integer, JSONObject> families = new LinkedHashMap<>();
    public int nextFamilyId = 1;

    public MainCommands() {
        rooms.put(1, json("id", 1, "name", "Room of Singer A", "ownerUid", 10001));
        rooms.put(2, json("id", 2, "name", "Room of Singer B", "ownerUid", 10002));
    }

    public static MainCommands register(AppServer server) {
        MainCommands state = new MainCommands();
        server.register("room._getRoomList", request -> json("list", new ArrayList<>(state.rooms.values())));
        server.register("room.getFocusRoomList", request -> {
            List<JSONObject> list = new ArrayList<>();
            for (int id : state.roomFocus.getOrDefault(request.uid(), new LinkedHashSet<>())) {
                list.add(state.rooms.get(id));
            }
            return json("list", list);
        });
        server.register("room.focusRoom", request -> {
            int uid = request.uid();
            int roomId = request.getInt("roomId", 0);
            if (!state.rooms.containsKey(roomId)) {
                throw new ApiError(1101, "no such room");
            }
            LinkedHashSet<Integer> focus = state.roomFocus.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if (request.getInt("focus", 0) == 1) {
                focus.add(roomId);
            } else {
                focus.remove(roomId);
            }
            return new JSONObject();
        });
        server.register("family.createFamily", request -> {
            int uid = request.uid();
            String name = request.get("name");
            if (name.isEmpty()) {
                throw new ApiError(1201, "family name empty");
            }
            int id = state.nextFamilyId++;
            state.families.put(id, json("id", id, "name", name, "ownerUid", uid));
            return json("familyId", id);
        });
        server.register("family.editFamily", request -> {
            int uid = request.uid();
            JSONObject family = state.families.get(request.getInt("familyId", 0));
            if (family == null || family.optInt("ownerUid") != uid) {
                throw new ApiError(1202, "not your family");
            }
            try {
                family.put("name", request.get("name"));
            } catch (org.json.JSONException e) {
                throw new ApiError(500, e.getMessage());
            }
            return new JSONObject();
        });
        return state;
    }
}
