// Stands in for the app backend's endpoints (the 49 paths the app calls, see BackendServer): each
// answer is computed from the request and the state in Store (users and tokens, dictionaries,
// equipment, patrols with tasks and steps, spot checks, repair tickets moving through their
// statuses, messages, SOPs, warehouses and fittings, uploaded and chunked files).
// Codes: 0 success, 20000 missing or unknown token, 40000 bad input, 40100 wrong code or password,
// 40300 not allowed for this user, 40400 not found, 40900 not allowed in the current state.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {

    static final int TOKEN = 20000, BAD = 40000, LOGIN = 40100, DENIED = 40300, NOT_FOUND = 40400,
            STATE = 40900, NO_PATH = 40401;

    static final String UNSCANNED = "LOST=10,DAMAGED=20,UNNECESSARY=30";
    static final String TIME_UNIT = "Second=10,Minute=20,Hour=30,Day=40,Week=50,Month=60,Year=70";
    static final String[] REPAIR_STATUS_NAMES = {"待审核", "已驳回", "待接单", "待维修", "维修中", "待验证", "已完成"};

    /** One request: its fields, the file of an upload, and who sent it. */
    static final class Call {
        final JsonObject p = new JsonObject();
        String token, ver, base, mime;
        byte[] file;
        Long userId;
        JsonObject user;
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Store db;
    private final Map<String, Long> tokens = new HashMap<>();
    /** Chunks received so far, per file name, by chunk number. */
    private final Map<String, TreeMap<Integer, byte[]>> chunks = new HashMap<>();

    Api(Store db) {
        this.db = db;
        for (JsonObject patrol : db.rows("patrols")) {
            if (tasksOf(patrol).isEmpty()) {
                createPatrolTasks(patrol);
            }
        }
    }

    JsonElement handle(String path, Call c) {
        if (!path.equals("/user/login") && !path.equals("/config")) {
            Long id = c.token == null ? null : tokens.get(c.token);
            c.user = db.row("users", id);
            if (c.user == null) {
                throw new Fail(TOKEN, "您还未登录或登录状态已过期，请重新登录");
            }
            c.userId = id;
        }
        JsonObject p = c.p;
        switch (path) {
            case "/user/login": return login(c);
            case "/user/logout": tokens.remove(c.token); return null;
            case "/user/update":
                c.user.add("device", p.get("device"));
                c.user.add("deviceToken", p.get("deviceToken"));
                return null;
            case "/config":
                return o("padAppVersion", str(db.config, "padAppVersion"),
                        "padAppDownloadUrl", link(c.base, str(db.config, "padAppDownloadUrl")));
            case "/dictionary": {
                Integer category = num(p, "dictionary");
                return o("dictionaries", sorted(filter("dictionaries", d -> category == null || Objects.equals(num(d, "category"), category)),
                        Comparator.comparing(d -> new BigDecimal(Objects.requireNonNullElse(str(d, "displayOrder"), "0")))));
            }
            case "/equipment": return equipment(c);
            case "/equipment/list": {
                String k = str(p, "keyword");
                List<JsonObject> list = filter("equipment", e -> contains(k, str(e, "name"), str(e, "code"), str(e, "model")));
                return o("equipments", page(map(list, e -> equipmentView(c, e)), p, 10), "total", list.size());
            }
            case "/file/upload": return upload(c);
            case "/file/chunk/upload": return uploadChunk(c);
            case "/message/unread/count":
                return o("unreadRepairNumber", filter("messages", m -> c.userId.equals(lng(m, "userId")) && !is(m, "alreadyRead")).size());
            case "/message/repair/list": {
                Boolean read = bool(p, "alreadyRead");
                List<JsonObject> list = sorted(filter("messages", m -> c.userId.equals(lng(m, "userId"))
                        && (read == null || read == is(m, "alreadyRead"))), Comparator.comparing((JsonObject m) -> lng(m, "createdAt")).reversed());
                return o("repairMessages", page(map(list, m -> messageView(c, m)), p, 10), "total", list.size());
            }
            case "/message/read": {
                JsonObject m = need("messages", p, "repairMessageId", "消息");
                if (!c.userId.equals(lng(m, "userId"))) {
                    throw new Fail(NOT_FOUND, "消息不存在");
                }
                m.addProperty("alreadyRead", true);
                m.addProperty("updatedAt", now());
                return null;
            }
            case "/patrol/future/list": {
                long until = now() + 8 * 3_600_000L;
                List<JsonObject> list = sorted(filter("patrols", x -> lng(x, "planStartAt") <= until
                        && patrolStatus(x) <= 30), Comparator.comparing(x -> lng(x, "planStartAt")));
                return o("patrols", map(list, this::patrolView), "total", list.size());
            }
            case "/patrol/list": return patrolList(p);
            case "/patrol/task/list": return patrolTaskList(c);
            case "/patrol/task-step/list": {
                JsonObject t = need("patrolTasks", p, "patrolTaskId", "巡检任务");
                return stepList(c, template(t), t, "patrolTaskId", "patrolTaskStepId", lng(t, "patrolTaskId"));
            }
            case "/patrol/task/save": return patrolTaskSave(c, false);
            case "/patrol/task/submit": return patrolTaskSave(c, true);
            case "/patrol/expired-reason/update": {
                JsonObject patrol = need("patrols", p, "patrolId", "巡检");
                if (patrolStatus(patrol) < 50) {
                    throw new Fail(STATE, "该巡检未过期");
                }
                if (patrol.has("reviewStatus")) {
                    throw new Fail(STATE, "该巡检已确认，不能修改过期原因");
                }
                patrol.addProperty("expiredReason", text(p, "expiredReason", "请输入过期原因"));
                return null;
            }
            case "/patrol/add": {
                JsonObject plan = db.row("patrolPlans", needLong(p, "planId"));
                if (plan == null) {
                    throw new Fail(NOT_FOUND, "巡检计划不存在");
                }
                JsonObject user = userByCode(p);
                long now = now();
                JsonObject patrol = db.insert("patrols", o("patrolPlanId", lng(plan, "patrolPlanId"), "planRemindAt", now,
                        "planStartAt", now, "planEndAt", now + duration(plan), "temporary", true,
                        "reason", text(p, "reason", "请输入临时重检原因"), "createdBy", str(user, "name")));
                createPatrolTasks(patrol);
                return o("patrolId", lng(patrol, "patrolId"));
            }
            case "/patrol/review/add": {
                JsonObject patrol = need("patrols", p, "patrolId", "巡检");
                JsonObject user = userByCode(p);
                Boolean pass = bool(p, "pass");
                if (pass == null) {
                    throw new Fail(BAD, "缺少参数: pass");
                }
                String comment = pass ? str(p, "comment") : text(p, "comment", "请输入备注");
                int status = patrolStatus(patrol);
                if (status != 40 && status != 70) {
                    throw new Fail(STATE, "巡检尚未执行完毕，不能确认");
                }
                add(patrol, "reviews", o("pass", pass, "userName", str(user, "name"), "comment", comment, "createdAt", now()));
                patrol.addProperty("reviewStatus", pass ? 20 : 30);
                patrol.add("reviewerId", user.get("userId"));
                patrol.add("reviewerName", user.get("name"));
                return null;
            }
            case "/patrol/review/list": {
                List<JsonElement> reviews = list(need("patrols", p, "patrolId", "巡检").get("reviews"));
                java.util.Collections.reverse(reviews);
                return o("reviews", reviews);
            }
            case "/spot/future/list": {
                long until = now() + 48 * 3_600_000L;
                List<JsonObject> list = sorted(filter("spots", s -> lng(s, "planStartAt") <= until && spotStatus(s) <= 30),
                        Comparator.comparing(s -> lng(s, "planStartAt")));
                return o("spots", map(list, this::spotView), "total", list.size());
            }
            case "/spot/list": {
                List<Integer> statuses = codes(p, "statuses"), results = codes(p, "results"),
                        reviews = codes(p, "reviewStatuses");
                List<JsonObject> list = sorted(filter("spots", s -> spotStatus(s) >= 40
                                && (statuses == null || statuses.contains(spotStatus(s)))
                                && (results == null || results.contains(num(s, "result")))
                                && (reviews == null || reviews.contains(num(spotView(s), "reviewStatus")))),
                        Comparator.comparing((JsonObject s) -> lng(s, "planStartAt")).reversed());
                return o("spots", page(map(list, this::spotView), p, 10), "total", list.size());
            }
            case "/spot": {
                JsonObject spot = db.row("spots", lng(p, "spotId"));
                if (spot == null && lng(p, "spotPlanId") != null) {
                    spot = filter("spots", s -> lng(s, "spotPlanId").equals(lng(p, "spotPlanId"))).stream()
                            .max(Comparator.comparing(s -> lng(s, "planStartAt"))).orElse(null);
                }
                if (spot == null) {
                    throw new Fail(NOT_FOUND, "点检不存在");
                }
                return spotView(spot);
            }
            case "/spot/step/list": {
                JsonObject spot = need("spots", p, "spotId", "点检");
                return stepList(c, template(spot), spot, "spotId", "spotTaskStepId", lng(spot, "spotId"));
            }
            case "/spot/submit": return spotSubmit(c);
            case "/spot/expired-reason/update": {
                JsonObject spot = need("spots", p, "spotId", "点检");
                if (spotStatus(spot) < 50) {
                    throw new Fail(STATE, "该点检未过期");
                }
                if (num(spot, "reviewStatus") != null && num(spot, "reviewStatus") > 20) {
                    throw new Fail(STATE, "该点检已确认，不能修改过期原因");
                }
                spot.addProperty("expiredReason", text(p, "expiredReason", "请输入过期原因"));
                return null;
            }
            case "/repair-ticket": return ticketView(c, ticket(p));
            case "/repair-ticket/list": return ticketList(c);
            case "/repair-ticket/create": return ticketCreate(c, false);
            case "/repair-ticket/fast-create": return ticketCreate(c, true);
            case "/repair-ticket/accept": {
                JsonObject t = expect(ticket(p), 30);
                checkGroupMember(t, c.userId);
                t.add("repairOwnerId", c.user.get("userId"));
                move(c, t, 40, "接单", null, lng(t, "faultOwnerId"));
                return o("repairOwnerId", c.userId, "repairOwnerName", str(c.user, "name"));
            }
            case "/repair-ticket/cancel": {
                JsonObject t = owned(c, expect(ticket(p), 40));
                t.add("repairOwnerId", JsonNull.INSTANCE);
                t.add("workers", new JsonArray());
                move(c, t, 30, "撤销", null, lng(t, "faultOwnerId"));
                return null;
            }
            case "/repair-ticket/start": {
                JsonObject t = owned(c, expect(ticket(p), 40));
                t.addProperty("repairStartAt", now());
                t.add("workers", arr(o("userId", c.userId, "major", true, "startAt", now())));
                move(c, t, 50, "开始维修", null, lng(t, "faultOwnerId"));
                return o("workers", workersView(t));
            }
            case "/repair-ticket/update": return ticketUpdate(c);
            case "/repair-ticket/review": {
                JsonObject t = expect(ticket(p), 60);
                if (!c.userId.equals(lng(t, "faultOwnerId"))) {
                    throw new Fail(DENIED, "只有报修人可以验证工单");
                }
                boolean recovered = is(p, "recovered"), again = !recovered && is(p, "needContinueRepair");
                add(t, "reviews", review(t, c, recovered, again, str(p, "comment")));
                if (again) {
                    t.add("repairEndAt", JsonNull.INSTANCE);
                }
                move(c, t, again ? 50 : 70, "验证", recovered ? "已修复" : again ? "未修复，继续维修" : "未修复",
                        lng(t, "repairOwnerId"));
                return null;
            }
            case "/repair-ticket/review/list": {
                List<JsonElement> reviews = list(ticket(p).get("reviews"));
                java.util.Collections.reverse(reviews);
                return o("reviews", page(reviews, p, 50), "total", reviews.size());
            }
            case "/repair-ticket/operation/list": return o("operations", ticket(p).get("operations"));
            case "/repair-ticket/owner/change": {
                JsonObject t = owned(c, expect(ticket(p), 40, 50));
                JsonObject target = db.row("users", needLong(p, "targetUserId"));
                if (target == null) {
                    throw new Fail(NOT_FOUND, "用户不存在");
                }
                if (c.userId.equals(lng(target, "userId"))) {
                    throw new Fail(BAD, "此用户为主修人，无需变更");
                }
                checkGroupMember(t, lng(target, "userId"));
                t.add("repairOwnerId", target.get("userId"));
                if (num(t, "status") == 50) {
                    JsonArray workers = t.getAsJsonArray("workers");
                    workers.forEach(w -> w.getAsJsonObject().addProperty("major", false));
                    JsonObject w = worker(t, lng(target, "userId"));
                    if (w == null) {
                        workers.add(w = o("userId", lng(target, "userId"), "startAt", now()));
                    }
                    w.addProperty("major", true);
                }
                move(c, t, num(t, "status"), "变更主修人", str(target, "name"), lng(target, "userId"));
                return null;
            }
            case "/repair-ticket/repair/count":
                return o("repairNumber", filter("repairTickets", t -> repairs(t, c.userId)).size());
            case "/repair-ticket/report/count":
                return o("reportNumber", filter("repairTickets", t -> c.userId.equals(lng(t, "faultOwnerId"))).size());
            case "/repair-group/list": {
                Long equipmentId = lng(p, "equipmentId"), userId = lng(p, "userId");
                String code = str(p, "code"), name = str(p, "name");
                List<JsonObject> list = filter("repairGroups", g -> (equipmentId == null || longs(g, "equipmentIds").contains(equipmentId))
                        && (userId == null || longs(g, "userIds").contains(userId))
                        && contains(code, str(g, "code")) && contains(name, str(g, "name")));
                return o("repairGroups", page(map(list, g -> o("repairGroupId", lng(g, "repairGroupId"), "name", str(g, "name"),
                        "code", str(g, "code"), "createdAt", lng(g, "createdAt"), "updatedAt", lng(g, "updatedAt"))), p, 1000),
                        "total", list.size());
            }
            case "/repair-group/worker/list": {
                List<Long> ids = longs(need("repairGroups", p, "repairGroupId", "维修组"), "userIds");
                List<JsonObject> workers = map(ids, id -> {
                    JsonObject u = db.row("users", id);
                    return o("userId", id, "code", str(u, "code"), "name", str(u, "name"),
                            "repairingNumber", filter("repairTickets", t -> num(t, "status") == 50 && repairs(t, id)).size(),
                            "waitingRepairNumber", filter("repairTickets", t -> num(t, "status") == 40 && id.equals(lng(t, "repairOwnerId"))).size());
                });
                return o("workers", page(workers, p, 50), "total", workers.size());
            }
            case "/warehouse/all":
                return o("warehouses", map(db.rows("warehouses"), w -> o("warehouseId", lng(w, "warehouseId"), "name", str(w, "name"))));
            case "/inventory/fitting/list": {
                Long warehouseId = lng(p, "warehouseId");
                String keyword = str(p, "keyword");
                List<JsonObject> list = filter("inventory", i -> (warehouseId == null || warehouseId.equals(lng(i, "warehouseId")))
                        && contains(keyword, str(i, "name")));
                return o("fittings", page(map(list, i -> fittingView(c, i, null)), p, 10), "total", list.size());
            }
            case "/sop/list": {
                String name = str(p, "sopName"), product = str(p, "productName"), version = str(p, "sopVersion");
                List<JsonObject> list = filter("sops", s -> contains(name, str(s, "sopName"))
                        && contains(product, str(s, "productName")) && contains(version, str(s, "sopVersion")));
                return o("sops", page(map(list, s -> sopView(c, s)), p, 10), "total", list.size());
            }
            case "/sop": return sopView(c, need("sops", p, "sopId", "作业指导书"));
            case "/task/option-data-point/list": {
                Long optionId = needLong(p, "optionId");
                Integer limit = num(p, "limit");
                List<JsonObject> list = sorted(filter("dataPoints", d -> optionId.equals(lng(d, "optionId"))),
                        Comparator.comparing(d -> lng(d, "executeAt")));
                int from = limit == null || limit <= 0 ? 0 : Math.max(0, list.size() - limit);
                return o("dataPoints", list.subList(from, list.size()));
            }
            default:
                throw new Fail(NO_PATH, "未知接口: " + path);
        }
    }

    /** The update policy sent with every response, from the client's "ver" and the configured version. */
    JsonObject header(String ver, String base) {
        String latest = str(db.config, "padAppVersion");
        int type = ver == null || latest == null || compareVersions(ver, latest) >= 0 ? 10
                : is(db.config, "forceUpdate") ? 30 : 20;
        return o("appVersionAndroid", latest, "forceUpdateAndroid", type,
                "linkAndroid", link(base, str(db.config, "padAppDownloadUrl")));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? leadingInt(x[i]) : 0, i < y.length ? leadingInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int leadingInt(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- users, equipment, files

    private JsonObject login(Call c) {
        String code = str(c.p, "code"), password = str(c.p, "password");
        if (code == null || password == null) {
            throw new Fail(BAD, "请输入用户编号和密码");
        }
        JsonObject u = filter("users", x -> code.equals(str(x, "code"))).stream().findFirst().orElse(null);
        if (u == null || !password.equals(str(u, "password"))) {
            throw new Fail(LOGIN, "用户编号或密码错误");
        }
        if (is(u, "locked")) {
            throw new Fail(LOGIN, "该账号已被锁定");
        }
        u.addProperty("lastLoginAt", now());
        u.add("device", c.p.get("device"));
        u.add("deviceToken", c.p.get("deviceToken"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, lng(u, "userId"));
        return o("userId", lng(u, "userId"), "code", code, "departmentId", lng(u, "departmentId"),
                "departmentName", str(u, "departmentName"), "name", str(u, "name"), "locked", false,
                "lastLoginAt", lng(u, "lastLoginAt"), "token", token);
    }

    private JsonObject userByCode(JsonObject p) {
        String code = text(p, "userCode", "请输入用户编号");
        return filter("users", u -> code.equals(str(u, "code"))).stream().findFirst()
                .orElseThrow(() -> new Fail(BAD, "用户编号不存在: " + code));
    }

    private JsonObject equipment(Call c) {
        String code = str(c.p, "equipmentCode");
        if (code != null && code.contains("equipmentCode=")) {
            code = code.substring(code.indexOf("equipmentCode=") + 14).split("&")[0];
        }
        String wanted = code;
        Long id = lng(c.p, "equipmentId");
        JsonObject e = id != null ? db.row("equipment", id)
                : filter("equipment", x -> str(x, "code").equals(wanted)).stream().findFirst().orElse(null);
        if (e == null) {
            throw new Fail(NOT_FOUND, "设备不存在");
        }
        return equipmentView(c, e);
    }

    private JsonObject equipmentView(Call c, JsonObject e) {
        return o("equipmentId", lng(e, "equipmentId"), "name", str(e, "name"), "code", str(e, "code"),
                "model", str(e, "model"), "images", files(c, e.get("images")));
    }

    private JsonObject upload(Call c) {
        if (c.file == null) {
            throw new Fail(BAD, "缺少文件");
        }
        String name = str(c.p, "fileName");
        if (name == null) {
            name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + UUID.randomUUID().toString().replace("-", "");
        }
        db.files.put(name, new Store.Blob(c.file, mime(c)));
        return file(c, name);
    }

    private JsonObject uploadChunk(Call c) {
        String name = text(c.p, "fileName", "缺少参数: fileName");
        Integer number = num(c.p, "chunkNumber");
        Long length = lng(c.p, "length");
        if (c.file == null || number == null || number < 0 || length == null || length <= 0) {
            throw new Fail(BAD, "分片参数错误");
        }
        TreeMap<Integer, byte[]> parts = chunks.computeIfAbsent(name, k -> new TreeMap<>());
        parts.put(number, c.file);
        long received = parts.values().stream().mapToLong(b -> b.length).sum();
        if (received > length) {
            chunks.remove(name);
            throw new Fail(BAD, "分片总长度超出文件长度");
        }
        if (received < length) {
            return o("finished", false, "fileName", name);
        }
        byte[] whole = new byte[(int) received];
        int at = 0;
        for (byte[] part : parts.values()) {
            System.arraycopy(part, 0, whole, at, part.length);
            at += part.length;
        }
        chunks.remove(name);
        db.files.put(name, new Store.Blob(whole, mime(c)));
        JsonObject f = file(c, name);
        f.addProperty("finished", true);
        return f;
    }

    private String mime(Call c) {
        if (c.mime != null && !c.mime.startsWith("application/octet-stream")) {
            return c.mime;
        }
        Integer type = num(c.p, "fileType");
        return type == null || type == 10 ? "image/jpeg" : "video/mp4";
    }

    /** A LocalFile as the app reads it. */
    private static JsonObject file(Call c, String name) {
        return name == null ? null : o("fileName", name, "url", c.base + "/files/" + name,
                "thumbUrl", c.base + "/thumbs/" + name, "status", "Uploaded");
    }

    private static JsonArray files(Call c, JsonElement names) {
        JsonArray out = new JsonArray();
        for (String name : names(names)) {
            out.add(file(c, name));
        }
        return out;
    }

    /** File names from an array of names or of LocalFile objects (or a single one). */
    private static List<String> names(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray() : arr(e)) {
            String name = x.isJsonObject() ? str(x.getAsJsonObject(), "fileName") : x.isJsonNull() ? null : x.getAsString();
            if (name != null && !name.isEmpty()) {
                out.add(name);
            }
        }
        return out;
    }

    private static JsonArray nameArray(JsonElement e) {
        return (JsonArray) j(names(e));
    }

    // ---- task templates, steps and their values (shared by patrols and spot checks)

    private JsonObject template(JsonObject instance) {
        return db.row("tasks", lng(instance, "taskId"));
    }

    private JsonObject stepList(Call c, JsonObject tpl, JsonObject instance, String ownerKey, String optionOwnerKey, Long ownerId) {
        JsonObject values = instance.has("values") ? instance.getAsJsonObject("values") : new JsonObject();
        JsonArray steps = new JsonArray();
        for (JsonElement s : tpl.getAsJsonArray("steps")) {
            JsonObject ts = s.getAsJsonObject();
            JsonObject v = values.has(str(ts, "stepId")) ? values.getAsJsonObject(str(ts, "stepId")) : new JsonObject();
            JsonObject step = o("stepId", lng(ts, "stepId"), "name", str(ts, "name"), "operation", str(ts, "operation"),
                    "recordMethod", num(ts, "recordMethod"), "photoRecord", num(ts, "photoRecord"),
                    "images", files(c, v.get("images")), ownerKey, ownerId, "changed", false);
            JsonArray options = new JsonArray();
            for (JsonElement to : ts.getAsJsonArray("options")) {
                JsonObject option = to.getAsJsonObject().deepCopy();
                JsonObject ov = v.has("options") && v.getAsJsonObject("options").has(str(option, "optionId"))
                        ? v.getAsJsonObject("options").getAsJsonObject(str(option, "optionId")) : new JsonObject();
                option.add("taskJalneRexId", option.get("optionId"));
                option.addProperty(optionOwnerKey, lng(ts, "stepId"));
                option.addProperty("selected", is(ov, "selected"));
                option.add("text", ov.get("text"));
                option.add("number", ov.get("number"));
                option.add("images", files(c, ov.get("images")));
                options.add(option);
            }
            step.add("options", options);
            steps.add(step);
        }
        return o("taskName", str(tpl, "taskName"), "steps", steps, "siteImages", files(c, instance.get("siteImages")),
                "guideImages", files(c, tpl.get("guideImages")));
    }

    /** Merges the steps of a save/submit request into the stored values, checking the ids against the template. */
    private static JsonObject readValues(JsonObject tpl, JsonElement steps, JsonObject old) {
        JsonObject values = old == null ? new JsonObject() : old.deepCopy();
        for (JsonElement s : list(steps)) {
            JsonObject rs = s.getAsJsonObject();
            JsonObject ts = find(tpl.getAsJsonArray("steps"), "stepId", lng(rs, "stepId"));
            if (ts == null) {
                throw new Fail(BAD, "检查步骤不存在: " + str(rs, "stepId"));
            }
            JsonObject options = new JsonObject();
            for (JsonElement r : list(rs.get("options"))) {
                JsonObject ro = r.getAsJsonObject();
                Long id = lng(ro, "optionId") != null ? lng(ro, "optionId") : lng(ro, "taskJalneRexId");
                if (find(ts.getAsJsonArray("options"), "optionId", id) == null) {
                    throw new Fail(BAD, "检查项不存在: " + id);
                }
                options.add(String.valueOf(id), o("selected", is(ro, "selected"), "text", str(ro, "text"),
                        "number", str(ro, "number"), "images", nameArray(ro.get("images"))));
            }
            values.add(str(ts, "stepId"), o("images", nameArray(rs.get("images")), "options", options));
        }
        return values;
    }

    /** Calls each (template step, template option, entered value) in order; the value may be empty. */
    private interface OptionVisitor {
        void visit(JsonObject step, JsonObject option, JsonObject value);
    }

    private static void eachOption(JsonObject tpl, JsonObject values, OptionVisitor visitor) {
        for (JsonElement s : tpl.getAsJsonArray("steps")) {
            JsonObject ts = s.getAsJsonObject();
            JsonObject v = values.has(str(ts, "stepId")) ? values.getAsJsonObject(str(ts, "stepId")) : null;
            for (JsonElement to : ts.getAsJsonArray("options")) {
                JsonObject opt = to.getAsJsonObject();
                JsonObject ov = v != null && v.getAsJsonObject("options").has(str(opt, "optionId"))
                        ? v.getAsJsonObject("options").getAsJsonObject(str(opt, "optionId")) : new JsonObject();
                visitor.visit(ts, opt, ov);
            }
        }
    }

    /** Whether every step has its result (a choice, each text or number) and its required photos. */
    private static boolean complete(JsonObject tpl, JsonObject values) {
        boolean[] ok = {true};
        Map<Long, Integer> selected = new HashMap<>();
        eachOption(tpl, values, (step, opt, v) -> {
            int method = num(step, "recordMethod");
            boolean photo = num(step, "photoRecord") != null && num(step, "photoRecord") == 30;
            if (method <= 20) {
                selected.merge(lng(step, "stepId"), is(v, "selected") ? 1 : 0, Integer::sum);
            } else {
                ok[0] &= str(v, method == 30 ? "text" : "number") != null && (!photo || !names(v.get("images")).isEmpty());
                if (method == 40 && str(v, "number") != null) {
                    decimal(str(v, "number"));
                }
            }
        });
        for (JsonElement s : tpl.getAsJsonArray("steps")) {
            JsonObject ts = s.getAsJsonObject();
            Integer count = selected.get(lng(ts, "stepId"));
            if (count != null) {
                JsonObject v = values.has(str(ts, "stepId")) ? values.getAsJsonObject(str(ts, "stepId")) : new JsonObject();
                ok[0] &= (num(ts, "recordMethod") == 10 ? count == 1 : count >= 1)
                        && (num(ts, "photoRecord") != 30 || !names(v.get("images")).isEmpty());
            }
        }
        return ok[0];
    }

    /** TaskResult/ExecuteResult: Abnormal (30) when a number is outside its limits or an alarming choice is made. */
    private static int evaluate(JsonObject tpl, JsonObject values) {
        boolean[] abnormal = {false};
        eachOption(tpl, values, (step, opt, v) -> {
            if (num(step, "recordMethod") == 40 && str(v, "number") != null) {
                BigDecimal n = decimal(str(v, "number"));
                for (String limit : new String[]{"warningLowerLimit", "dangerLowerLimit"}) {
                    abnormal[0] |= str(opt, limit) != null && n.compareTo(decimal(str(opt, limit))) < 0;
                }
                for (String limit : new String[]{"warningUpperLimit", "dangerUpperLimit"}) {
                    abnormal[0] |= str(opt, limit) != null && n.compareTo(decimal(str(opt, limit))) > 0;
                }
            } else if (is(v, "selected")) {
                abnormal[0] |= num(opt, "alarmLevel") != null && num(opt, "alarmLevel") >= 20;
            }
        });
        return abnormal[0] ? 30 : 20;
    }

    /** Keeps one data point per numeric option and execution, for /task/option-data-point/list. */
    private void recordDataPoints(String source, JsonObject tpl, JsonObject values, String planName, String executor, long at) {
        eachOption(tpl, values, (step, opt, v) -> {
            if (num(step, "recordMethod") != 40 || str(v, "number") == null) {
                return;
            }
            for (JsonObject d : filter("dataPoints", d -> source.equals(str(d, "source")) && lng(d, "optionId").equals(lng(opt, "optionId")))) {
                db.delete("dataPoints", lng(d, "dataPointId"));
            }
            db.insert("dataPoints", o("source", source, "optionId", lng(opt, "optionId"), "taskName", str(tpl, "taskName"),
                    "planName", planName, "executor", executor, "executeAt", at, "updatedAt", at,
                    "number", decimal(str(v, "number")), "dangerLowerLimit", opt.get("dangerLowerLimit"),
                    "dangerUpperLimit", opt.get("dangerUpperLimit"), "warningLowerLimit", opt.get("warningLowerLimit"),
                    "warningUpperLimit", opt.get("warningUpperLimit")));
        });
    }

    // ---- patrols

    private List<JsonObject> tasksOf(JsonObject patrol) {
        return filter("patrolTasks", t -> lng(t, "patrolId").equals(lng(patrol, "patrolId")));
    }

    private void createPatrolTasks(JsonObject patrol) {
        for (Long taskId : longs(db.row("patrolPlans", lng(patrol, "patrolPlanId")), "taskIds")) {
            db.insert("patrolTasks", o("patrolId", lng(patrol, "patrolId"), "taskId", taskId, "status", 10, "draft", false));
        }
    }

    private static long duration(JsonObject plan) {
        long[] unit = {1000L, 60_000L, 3_600_000L, 86_400_000L, 7 * 86_400_000L, 30 * 86_400_000L, 365 * 86_400_000L};
        return num(plan, "planDuration") * unit[num(plan, "planDurationUnit") / 10 - 1];
    }

    /** TaskStatus of a patrol, from the clock, its tasks and when they were done. */
    private int patrolStatus(JsonObject patrol) {
        List<JsonObject> tasks = tasksOf(patrol);
        boolean started = lng(patrol, "actualStartAt") != null;
        if (!tasks.isEmpty() && tasks.stream().noneMatch(t -> num(t, "status") == 10)) {
            Long end = lng(patrol, "actualEndAt");
            return end == null || end <= lng(patrol, "planEndAt") ? 40 : 70;
        }
        long now = now();
        if (now >= lng(patrol, "planEndAt")) {
            return started ? 60 : 50;
        }
        Long ready = lng(patrol, "planRemindAt") != null ? lng(patrol, "planRemindAt") : lng(patrol, "planStartAt");
        return now >= ready ? (started ? 30 : 20) : 10;
    }

    private JsonObject patrolView(JsonObject patrol) {
        JsonObject plan = db.row("patrolPlans", lng(patrol, "patrolPlanId"));
        JsonObject v = patrol.deepCopy();
        v.remove("reviews");
        for (String k : new String[]{"patrolPlanName", "departmentId", "departmentName", "planDuration", "planDurationUnit"}) {
            v.add(k, plan.get(k));
        }
        int status = patrolStatus(patrol);
        List<JsonObject> tasks = tasksOf(patrol);
        v.addProperty("status", status);
        v.addProperty("taskNumber", tasks.size());
        if (!v.has("reviewStatus") && status >= 40) {
            v.addProperty("reviewStatus", 10);
        }
        if (status == 40 || status == 70) {
            v.addProperty("result", tasks.stream().anyMatch(t -> Objects.equals(num(t, "result"), 30)) ? 30 : 20);
        }
        return v;
    }

    private JsonObject patrolList(JsonObject p) {
        List<Integer> statuses = codes(p, "statuses"), results = codes(p, "results"),
                reviews = codes(p, "reviewStatuses");
        List<JsonObject> list = sorted(filter("patrols", x -> patrolStatus(x) >= 40), Comparator.comparing((JsonObject x) -> lng(x, "planStartAt")).reversed());
        List<JsonObject> views = map(list, this::patrolView).stream().filter(v ->
                (statuses == null || statuses.contains(num(v, "status")))
                        && (results == null || results.contains(num(v, "result")))
                        && (reviews == null || reviews.contains(num(v, "reviewStatus")))).collect(Collectors.toList());
        return o("patrols", page(views, p, 10), "total", views.size());
    }

    private JsonObject patrolTaskList(Call c) {
        Long patrolId = lng(c.p, "patrolId"), planId = lng(c.p, "patrolPlanId");
        Integer status = num(c.p, "patrolTaskStatus");
        if (patrolId == null && planId == null) {
            throw new Fail(BAD, "缺少参数: patrolId");
        }
        List<JsonObject> list = filter("patrolTasks", t -> (patrolId != null ? patrolId.equals(lng(t, "patrolId"))
                : planId.equals(lng(db.row("patrols", lng(t, "patrolId")), "patrolPlanId")))
                && (status == null || (status == 10) == (num(t, "status") == 10)));
        return o("tasks", page(map(list, t -> {
            JsonObject tpl = template(t);
            JsonObject e = db.row("equipment", lng(tpl, "equipmentId"));
            return o("patrolTaskId", lng(t, "patrolTaskId"), "taskId", lng(t, "taskId"), "taskName", str(tpl, "taskName"),
                    "status", num(t, "status"), "equipmentId", lng(e, "equipmentId"), "equipmentName", str(e, "name"),
                    "equipmentModel", str(e, "model"), "equipmentCode", str(e, "code"), "executeAt", lng(t, "executeAt"),
                    "executorName", str(t, "executorName"), "needScan", is(tpl, "needScan"), "scanned", bool(t, "scanned"),
                    // PatrolTask reads this enum by name (no adapter on that field)
                    "unscannedReason", name(num(t, "unscannedReason"), UNSCANNED), "draft", is(t, "draft"),
                    "result", num(t, "result"));
        }), c.p, 10), "total", list.size());
    }

    private JsonObject patrolTaskSave(Call c, boolean submit) {
        JsonObject t = need("patrolTasks", c.p, "patrolTaskId", "巡检任务");
        JsonObject patrol = db.row("patrols", lng(t, "patrolId"));
        JsonObject plan = db.row("patrolPlans", lng(patrol, "patrolPlanId"));
        JsonObject tpl = template(t);
        if (patrolStatus(patrol) == 10) {
            throw new Fail(STATE, "该计划尚未就绪，就绪后才可以执行");
        }
        if (patrol.has("reviewStatus")) {
            throw new Fail(STATE, "该巡检已确认，不能修改");
        }
        if (!submit && num(t, "status") != 10) {
            throw new Fail(STATE, "任务已提交，不能暂存");
        }
        JsonObject user = submit ? userByCode(c.p) : null;
        JsonObject values = readValues(tpl, c.p.get("steps"), t.has("values") ? t.getAsJsonObject("values") : null);
        if (submit && !complete(tpl, values)) {
            throw new Fail(BAD, "请输入全部检查结果并完成拍照后再提交");
        }
        long now = now();
        int result = evaluate(tpl, values);
        t.add("values", values);
        if (c.p.has("siteImages")) {
            t.add("siteImages", nameArray(c.p.get("siteImages")));
        }
        if (bool(c.p, "scanned") != null) {
            t.addProperty("scanned", bool(c.p, "scanned"));
            t.addProperty("unscannedReason", num(c.p, "unscannedReason"));
        }
        t.addProperty("executeAt", now);
        if (lng(patrol, "actualStartAt") == null) {
            patrol.addProperty("actualStartAt", now);
        }
        if (submit) {
            t.addProperty("status", now > lng(patrol, "planEndAt") ? 30 : 20);
            t.addProperty("result", result);
            t.addProperty("draft", false);
            t.add("executorName", user.get("name"));
            recordDataPoints("patrolTask:" + lng(t, "patrolTaskId"), tpl, values, str(plan, "patrolPlanName"), str(user, "name"), now);
        } else {
            t.addProperty("draft", true);
        }
        long waiting = tasksOf(patrol).stream().filter(x -> num(x, "status") == 10).count();
        if (waiting == 0 && lng(patrol, "actualEndAt") == null) {
            patrol.addProperty("actualEndAt", now);
        }
        return o("draft", is(t, "draft"), "executeAt", now, "status", num(t, "status"), "result", result,
                "waitingExecuteTaskNumber", waiting);
    }

    // ---- spot checks

    /** SimpleTaskStatus of a spot check. */
    private int spotStatus(JsonObject spot) {
        if (lng(spot, "executeAt") != null) {
            return lng(spot, "executeAt") <= lng(spot, "planEndAt") ? 40 : 60;
        }
        long now = now();
        if (now >= lng(spot, "planEndAt")) {
            return 50;
        }
        return now >= (lng(spot, "actualRemindAt") != null ? lng(spot, "actualRemindAt") : lng(spot, "planStartAt")) ? 20 : 10;
    }

    private JsonObject spotView(JsonObject spot) {
        JsonObject tpl = template(spot);
        JsonObject e = db.row("equipment", lng(tpl, "equipmentId"));
        JsonObject v = spot.deepCopy();
        v.remove("values");
        v.remove("siteImages");
        v.add("taskName", tpl.get("taskName"));
        v.add("equipmentId", e.get("equipmentId"));
        v.add("equipmentName", e.get("name"));
        v.add("equipmentCode", e.get("code"));
        v.add("equipmentModel", e.get("model"));
        v.addProperty("stepNumber", tpl.getAsJsonArray("steps").size());
        v.addProperty("needScan", is(tpl, "needScan"));
        v.addProperty("status", spotStatus(spot));
        // An expired spot awaits its expired reason before it is executed: review as for its submit
        if (!v.has("reviewStatus") && spotStatus(spot) >= 40) {
            v.addProperty("reviewStatus", is(spot, "needReview") ? 20 : 10);
        }
        // Spot reads planDurationUnit by name (no adapter on that field)
        v.addProperty("planDurationUnit", name(num(spot, "planDurationUnit"), TIME_UNIT));
        return v;
    }

    private JsonObject spotSubmit(Call c) {
        JsonObject p = c.p;
        JsonObject spot = need("spots", p, "spotId", "点检");
        JsonObject tpl = template(spot);
        int status = spotStatus(spot);
        if (status == 10) {
            throw new Fail(STATE, "该计划尚未就绪，就绪后才可以执行");
        }
        if (status != 20 && status != 50) {
            throw new Fail(STATE, "该点检已提交");
        }
        JsonObject user = userByCode(p);
        boolean shutdown = is(p, "shutdown");
        if (shutdown) {
            Long at = lng(p, "shutdownAt"), restart = lng(p, "restartAt");
            if (at == null || restart == null) {
                throw new Fail(BAD, at == null ? "请输入停机时间" : "请输入恢复时间");
            }
            if (at >= restart) {
                throw new Fail(BAD, "停机时间必须早于恢复时间");
            }
            text(p, "shutdownCause", "请输入停机原因");
        }
        if (!p.has("steps") || p.get("steps").isJsonNull()) {
            throw new Fail(BAD, "请输入点检步骤");
        }
        String phenomenon = text(p, "faultPhenomenon", "请输入故障现象"), cause = text(p, "rootCause", "请输入根本原因"),
                solution = text(p, "solution", "请输入解决办法");
        JsonObject values = readValues(tpl, p.get("steps"), null);
        if (!complete(tpl, values)) {
            throw new Fail(BAD, "请输入全部检查结果后再保存");
        }
        long now = now();
        spot.addProperty("shutdown", shutdown);
        spot.addProperty("shutdownAt", shutdown ? lng(p, "shutdownAt") : null);
        spot.addProperty("restartAt", shutdown ? lng(p, "restartAt") : null);
        spot.addProperty("shutdownCause", shutdown ? str(p, "shutdownCause") : null);
        spot.addProperty("faultPhenomenon", phenomenon);
        spot.addProperty("rootCause", cause);
        spot.addProperty("solution", solution);
        spot.add("values", values);
        spot.add("siteImages", nameArray(p.get("siteImages")));
        spot.addProperty("scanned", bool(p, "scanned"));
        spot.addProperty("unscannedReason", num(p, "unscannedReason"));
        spot.addProperty("executeAt", now);
        spot.add("executeUserCode", user.get("code"));
        spot.add("executeUserName", user.get("name"));
        spot.addProperty("result", evaluate(tpl, values));
        spot.addProperty("reviewStatus", is(spot, "needReview") ? 20 : 10);
        recordDataPoints("spot:" + lng(spot, "spotId"), tpl, values, str(spot, "spotPlanName"), str(user, "name"), now);
        return null;
    }

    // ---- repair tickets

    private JsonObject ticket(JsonObject p) {
        return need("repairTickets", p, "repairTicketId", "工单");
    }

    private static JsonObject expect(JsonObject t, int... statuses) {
        int status = num(t, "status");
        if (Arrays.stream(statuses).noneMatch(s -> s == status)) {
            throw new Fail(STATE, "工单当前状态为" + REPAIR_STATUS_NAMES[status / 10 - 1] + "，不能执行此操作");
        }
        return t;
    }

    private static JsonObject owned(Call c, JsonObject t) {
        if (!c.userId.equals(lng(t, "repairOwnerId"))) {
            throw new Fail(DENIED, "只有主修人可以执行此操作");
        }
        return t;
    }

    /** A user may repair an equipment if it has no repair group or the user is in one of them. */
    private void checkGroupMember(JsonObject t, Long userId) {
        List<JsonObject> groups = filter("repairGroups", g -> longs(g, "equipmentIds").contains(lng(t, "equipmentId")));
        if (!groups.isEmpty() && groups.stream().noneMatch(g -> longs(g, "userIds").contains(userId))) {
            throw new Fail(DENIED, "该用户不在此设备的维修组中");
        }
    }

    private static JsonObject worker(JsonObject t, Long userId) {
        return find(t.getAsJsonArray("workers"), "userId", userId);
    }

    /** Main repairer or one of the workers. */
    private static boolean repairs(JsonObject t, Long userId) {
        return userId.equals(lng(t, "repairOwnerId")) || (t.has("workers") && worker(t, userId) != null);
    }

    /** Sets the status, logs the operation and tells the other party. */
    private void move(Call c, JsonObject t, int status, String alias, String comment, Long notify) {
        long now = now();
        t.addProperty("status", status);
        add(t, "operations", o("operatorName", str(c.user, "name"), "createdAt", now, "alias", alias, "comment", comment));
        if (notify != null && !notify.equals(c.userId)) {
            message(t, notify, "工单" + alias, str(c.user, "name") + alias + "，当前状态：" + REPAIR_STATUS_NAMES[status / 10 - 1]);
        }
    }

    private void message(JsonObject t, Long userId, String title, String content) {
        db.insert("messages", o("repairTicketId", lng(t, "repairTicketId"), "userId", userId, "title", title,
                "content", content, "alreadyRead", false, "createdAt", now(), "updatedAt", now()));
    }

    private JsonObject review(JsonObject t, Call c, boolean recovered, boolean again, String comment) {
        long id = 1 + list(t.get("reviews")).stream().mapToLong(r -> lng(r.getAsJsonObject(), "repairTicketReviewId")).max().orElse(0);
        return o("repairTicketReviewId", id, "repairTicketId", lng(t, "repairTicketId"), "faultOwnerId", c.userId,
                "faultOwnerName", str(c.user, "name"), "recovered", recovered, "needContinueRepair", again,
                "comment", comment, "createdAt", now());
    }

    private void checkDictionary(Long id, int category, String label) {
        JsonObject d = db.row("dictionaries", id);
        if (id != null && (d == null || num(d, "category") != category)) {
            throw new Fail(BAD, label + "不存在: " + id);
        }
    }

    private String dictionaryName(JsonObject t, String key) {
        return str(db.row("dictionaries", lng(t, key)), "name");
    }

    private JsonObject ticketCreate(Call c, boolean fast) {
        JsonObject p = c.p;
        JsonObject e = db.row("equipment", needLong(p, "equipmentId"));
        if (e == null) {
            throw new Fail(NOT_FOUND, "设备不存在");
        }
        checkDictionary(needLong(p, "faultTypeId"), 60, "故障类型");
        long now = now();
        JsonObject t = o("faultOwnerId", c.userId, "equipmentId", lng(e, "equipmentId"), "faultTypeId", lng(p, "faultTypeId"),
                "faultDescription", text(p, "faultDescription", "请输入故障描述"), "faultImages", nameArray(p.get("faultImages")),
                "faultVideos", nameArray(p.get("faultVideos")), "faultAudio", first(p.get("faultAudio")),
                "reportAt", now, "workers", new JsonArray(), "fittings", new JsonArray(), "operations", new JsonArray(),
                "reviews", new JsonArray(), "shutdown", false, "status", 30);
        if (fast) {
            Long start = needLong(p, "startAt"), end = needLong(p, "endAt");
            if (end < start) {
                throw new Fail(BAD, "结束时间不得早于开始时间");
            }
            t.addProperty("repairOwnerId", c.userId);
            t.addProperty("repairStartAt", start);
            t.addProperty("repairEndAt", end);
            applyRepair(t, p);
            t.add("workers", arr());
            requireRepairInfo(t, workers(t, p.get("workers"), start, end));
            consumeFittings(t);
        }
        db.insert("repairTickets", t);
        t.add("operations", arr(o("operatorName", str(c.user, "name"), "createdAt", now, "alias", "报修")));
        if (!fast) {
            // the ticket goes straight to 待接单 (the audit is back-office work): tell the repair groups
            for (JsonObject g : filter("repairGroups", g -> longs(g, "equipmentIds").contains(lng(e, "equipmentId")))) {
                for (Long userId : longs(g, "userIds")) {
                    if (!userId.equals(c.userId)) {
                        message(t, userId, "新报修工单", str(e, "name") + "：" + str(t, "faultDescription"));
                    }
                }
            }
        } else {
            Boolean recover = bool(p, "recover");
            if (recover != null) {
                add(t, "reviews", review(t, c, recover, false, str(p, "comment")));
            }
            move(c, t, recover == null ? 60 : 70, "维修完成", null, null);
        }
        return o("repairTicketId", lng(t, "repairTicketId"));
    }

    /** Stores the repair fields present in the request. */
    private void applyRepair(JsonObject t, JsonObject p) {
        String[][] dictionaries = {{"faultTypeId", "60", "故障类型"}, {"repairStatusId", "70", "维修状态"},
                {"repairTypeId", "80", "维修类型"}, {"repairLevelId", "90", "维修级别"}};
        for (String[] d : dictionaries) {
            if (lng(p, d[0]) != null) {
                checkDictionary(lng(p, d[0]), Integer.parseInt(d[1]), d[2]);
                t.addProperty(d[0], lng(p, d[0]));
            }
        }
        for (String k : new String[]{"cause", "solution"}) {
            if (p.has(k)) {
                t.addProperty(k, str(p, k));
            }
        }
        if (lng(p, "repairStartAt") != null) {
            t.addProperty("repairStartAt", lng(p, "repairStartAt"));
        }
        if (bool(p, "shutdown") != null) {
            t.addProperty("shutdown", bool(p, "shutdown"));
        }
        if (p.has("shutdownDuration")) {
            Integer minutes = num(p, "shutdownDuration");
            if (minutes != null && minutes < 0) {
                throw new Fail(BAD, "停机时长不能为负数");
            }
            t.addProperty("shutdownDuration", is(t, "shutdown") ? minutes : null);
        }
        for (String k : new String[]{"repairImages", "repairVideos"}) {
            if (p.has(k)) {
                t.add(k, nameArray(p.get(k)));
            }
        }
        if (p.has("repairAudio")) {
            t.addProperty("repairAudio", first(p.get("repairAudio")));
        }
        if (p.has("fittings") && !p.get("fittings").isJsonNull()) {
            Map<Long, BigDecimal> volumes = new java.util.LinkedHashMap<>();
            for (JsonElement f : list(p.get("fittings"))) {
                JsonObject i = db.row("inventory", lng(f.getAsJsonObject(), "inventoryId"));
                BigDecimal volume = f.getAsJsonObject().has("volume") ? decimal(str(f.getAsJsonObject(), "volume")) : BigDecimal.ZERO;
                if (i == null) {
                    throw new Fail(BAD, "备件库存不存在: " + str(f.getAsJsonObject(), "inventoryId"));
                }
                if (volume.signum() > 0) {
                    volumes.merge(lng(i, "inventoryId"), volume, BigDecimal::add);
                }
            }
            JsonArray fittings = new JsonArray();
            volumes.forEach((id, volume) -> {
                JsonObject i = db.row("inventory", id);
                if (volume.compareTo(decimal(str(i, "availableVolume")).add(consumed(t, id))) > 0) {
                    throw new Fail(BAD, str(i, "name") + "库存不足");
                }
                fittings.add(o("inventoryId", id, "volume", volume));
            });
            t.add("fittings", fittings);
        }
    }

    /** Reads the workers of a request (or keeps the stored ones), with the main repairer first. */
    private JsonArray workers(JsonObject t, JsonElement given, Long start, Long end) {
        JsonArray out = new JsonArray();
        Long owner = lng(t, "repairOwnerId");
        if (given == null || given.isJsonNull()) {
            given = t.get("workers");
        }
        List<JsonElement> all = new ArrayList<>(list(given));
        if (all.stream().noneMatch(w -> owner.equals(lng(w.getAsJsonObject(), "userId")))) {
            all.add(0, o("userId", owner, "startAt", lng(t, "repairStartAt")));
        }
        for (JsonElement w : all) {
            JsonObject g = w.getAsJsonObject();
            Long id = lng(g, "userId");
            if (db.row("users", id) == null) {
                throw new Fail(BAD, "维修人员不存在: " + id);
            }
            if (find(out, "userId", id) != null) {
                continue;
            }
            JsonObject stored = worker(t, id);
            Long from = firstOf(lng(g, "startAt"), lng(stored, "startAt"), start), to = firstOf(lng(g, "endAt"), lng(stored, "endAt"), end);
            if (from != null && to != null && to < from) {
                throw new Fail(BAD, "结束时间不得早于开始时间");
            }
            out.add(o("userId", id, "major", id.equals(owner), "startAt", from, "endAt", to, "repairContent", str(g, "repairContent")));
        }
        t.add("workers", out);
        return out;
    }

    private static JsonArray requireRepairInfo(JsonObject t, JsonArray workers) {
        for (String k : new String[]{"faultTypeId", "repairStatusId", "repairTypeId", "repairLevelId", "cause", "solution"}) {
            if (str(t, k) == null) {
                throw new Fail(BAD, "请完善维修信息后再提交");
            }
        }
        if (is(t, "shutdown") && num(t, "shutdownDuration") == null) {
            throw new Fail(BAD, "请输入停机时长");
        }
        return workers;
    }

    /** Fitting volume this ticket already took out of an inventory (at an earlier finish). */
    private static BigDecimal consumed(JsonObject t, Long inventoryId) {
        String v = t.has("consumed") ? str(t.getAsJsonObject("consumed"), String.valueOf(inventoryId)) : null;
        return v == null ? BigDecimal.ZERO : decimal(v);
    }

    /** Takes the fittings of a finished repair out of the inventory (only what an earlier finish did not). */
    private void consumeFittings(JsonObject t) {
        Map<Long, BigDecimal> change = new java.util.LinkedHashMap<>();
        JsonObject consumed = t.has("consumed") ? t.getAsJsonObject("consumed") : new JsonObject();
        consumed.keySet().forEach(id -> change.put(Long.valueOf(id), consumed(t, Long.valueOf(id)).negate()));
        for (JsonElement f : list(t.get("fittings"))) {
            change.merge(lng(f.getAsJsonObject(), "inventoryId"), decimal(str(f.getAsJsonObject(), "volume")), BigDecimal::add);
        }
        change.forEach((id, delta) -> {
            JsonObject i = db.row("inventory", id);
            if (decimal(str(i, "availableVolume")).compareTo(delta) < 0) {
                throw new Fail(BAD, str(i, "name") + "库存不足");
            }
        });
        JsonObject now = new JsonObject();
        change.forEach((id, delta) -> {
            JsonObject i = db.row("inventory", id);
            i.addProperty("availableVolume", decimal(str(i, "availableVolume")).subtract(delta));
        });
        for (JsonElement f : list(t.get("fittings"))) {
            now.add(str(f.getAsJsonObject(), "inventoryId"), f.getAsJsonObject().get("volume"));
        }
        t.add("consumed", now);
    }

    private JsonObject ticketUpdate(Call c) {
        JsonObject p = c.p;
        JsonObject t = owned(c, expect(ticket(p), 50));
        JsonObject before = t.deepCopy();
        try {
            applyRepair(t, p);
            boolean finished = is(p, "finished");
            Long end = finished ? Long.valueOf(now()) : null;
            workers(t, p.get("workers"), finished ? lng(t, "repairStartAt") : null, end);
            if (finished) {
                requireRepairInfo(t, null);
                consumeFittings(t);
                t.addProperty("repairEndAt", end);
                move(c, t, 60, "维修完成", null, lng(t, "faultOwnerId"));
            } else {
                move(c, t, 50, "更新", null, null);
            }
        } catch (Fail f) {
            // nothing of a refused update stays
            t.entrySet().clear();
            before.entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
            throw f;
        }
        return null;
    }

    private JsonObject ticketList(Call c) {
        JsonObject p = c.p;
        boolean mine = is(p, "reportByCurrentUser"), repairing = is(p, "repairByCurrentUser");
        List<Integer> statuses = codes(p, "statuses");
        String faultOwner = str(p, "faultOwner"), repairOwner = str(p, "repairOwner"), equipment = str(p, "equipment");
        if (equipment != null && equipment.contains("equipmentCode=")) {
            equipment = equipment.substring(equipment.indexOf("equipmentCode=") + 14).split("&")[0];
        }
        String eq = equipment;
        Integer sort = num(p, "sort");
        Comparator<JsonObject> order = Comparator.comparing((JsonObject t) -> lng(t, "reportAt")).thenComparing(t -> lng(t, "repairTicketId"));
        List<JsonObject> list = sorted(filter("repairTickets", t -> (!mine || c.userId.equals(lng(t, "faultOwnerId")))
                && (!repairing || repairs(t, c.userId))
                && (statuses == null || statuses.contains(num(t, "status")))
                && userMatches(faultOwner, lng(t, "faultOwnerId")) && userMatches(repairOwner, lng(t, "repairOwnerId"))
                && (eq == null || contains(eq, str(db.row("equipment", lng(t, "equipmentId")), "name"),
                        str(db.row("equipment", lng(t, "equipmentId")), "code")))), sort != null && sort == 10 ? order : order.reversed());
        return o("repairTickets", page(map(list, t -> ticketView(c, t)), p, 10), "total", list.size());
    }

    private boolean userMatches(String text, Long userId) {
        JsonObject u = db.row("users", userId);
        return text == null || (u != null && contains(text, str(u, "name"), str(u, "code")));
    }

    private JsonObject ticketView(Call c, JsonObject t) {
        JsonObject e = db.row("equipment", lng(t, "equipmentId"));
        return o("repairTicketId", lng(t, "repairTicketId"), "faultOwnerId", lng(t, "faultOwnerId"),
                "faultOwnerName", str(db.row("users", lng(t, "faultOwnerId")), "name"), "repairOwnerId", lng(t, "repairOwnerId"),
                "repairOwnerName", str(db.row("users", lng(t, "repairOwnerId")), "name"), "equipmentId", lng(e, "equipmentId"),
                "equipmentName", str(e, "name"), "equipmentModel", str(e, "model"), "equipmentCode", str(e, "code"),
                "displayFaultType", dictionaryName(t, "faultTypeId"), "faultTypeId", lng(t, "faultTypeId"),
                "faultDescription", str(t, "faultDescription"), "faultImages", files(c, t.get("faultImages")),
                "faultVideos", files(c, t.get("faultVideos")), "faultAudio", file(c, str(t, "faultAudio")),
                "status", num(t, "status"), "displayRepairStatus", dictionaryName(t, "repairStatusId"),
                "repairStatusId", lng(t, "repairStatusId"), "displayRepairLevel", dictionaryName(t, "repairLevelId"),
                "repairLevelId", lng(t, "repairLevelId"), "displayRepairType", dictionaryName(t, "repairTypeId"),
                "repairTypeId", lng(t, "repairTypeId"), "rejectReason", str(t, "rejectReason"), "reportAt", lng(t, "reportAt"),
                "workers", workersView(t), "repairStartAt", lng(t, "repairStartAt"), "cause", str(t, "cause"),
                "solution", str(t, "solution"), "repairImages", files(c, t.get("repairImages")),
                "repairVideos", files(c, t.get("repairVideos")), "repairAudio", file(c, str(t, "repairAudio")),
                "fittings", map(list(t.get("fittings")), f -> fittingView(c, db.row("inventory", lng(f.getAsJsonObject(), "inventoryId")),
                        decimal(str(f.getAsJsonObject(), "volume")))),
                "repairEndAt", lng(t, "repairEndAt"), "shutdown", is(t, "shutdown"), "shutdownDuration", num(t, "shutdownDuration"));
    }

    private JsonArray workersView(JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonElement w : list(t.get("workers"))) {
            JsonObject v = w.getAsJsonObject().deepCopy();
            JsonObject u = db.row("users", lng(v, "userId"));
            v.add("code", u.get("code"));
            v.add("name", u.get("name"));
            out.add(v);
        }
        return out;
    }

    private JsonObject fittingView(Call c, JsonObject i, BigDecimal volume) {
        return o("fittingId", lng(i, "fittingId"), "inventoryId", lng(i, "inventoryId"), "name", str(i, "name"),
                "images", files(c, i.get("images")), "volume", volume, "availableVolume", decimal(str(i, "availableVolume")),
                "warehouseName", str(db.row("warehouses", lng(i, "warehouseId")), "name"), "warehouseId", lng(i, "warehouseId"));
    }

    private JsonObject messageView(Call c, JsonObject m) {
        JsonObject t = db.row("repairTickets", lng(m, "repairTicketId"));
        JsonObject v = ticketView(c, t);
        JsonObject out = o("repairMessageId", lng(m, "repairMessageId"), "alreadyRead", is(m, "alreadyRead"),
                "title", str(m, "title"), "content", str(m, "content"), "createdAt", lng(m, "createdAt"), "updatedAt", lng(m, "updatedAt"));
        for (String k : new String[]{"repairTicketId", "faultOwnerId", "faultOwnerName", "repairOwnerId", "repairOwnerName", "equipmentId",
                "equipmentName", "equipmentModel", "equipmentCode", "displayFaultType", "faultDescription", "reportAt"}) {
            out.add(k, v.get(k));
        }
        return out;
    }

    private JsonObject sopView(Call c, JsonObject s) {
        JsonObject v = s.deepCopy();
        v.add("guideImages", files(c, s.get("guideImages")));
        return v;
    }

    // ---- small helpers over JSON

    static long now() {
        return System.currentTimeMillis();
    }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], j(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        return (JsonArray) j(Arrays.asList(items));
    }

    static JsonElement j(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            ((Collection<?>) v).forEach(x -> a.add(j(x)));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    private static void add(JsonObject o, String key, JsonElement item) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        o.getAsJsonArray(key).add(item);
    }

    /** The text of a field; an empty text counts as absent. */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.trim().isEmpty() ? null : s;
    }

    static Long lng(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s == null ? null : new BigDecimal(s).longValueExact();
        } catch (RuntimeException e) {
            throw new Fail(BAD, "参数格式错误: " + k);
        }
    }

    static Integer num(JsonObject o, String k) {
        Long v = lng(o, k);
        return v == null ? null : v.intValue();
    }

    static Boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) {
            return null;
        } else if (s.equals("true")) {
            return true;
        } else if (s.equals("false")) {
            return false;
        }
        throw new Fail(BAD, "参数格式错误: " + k);
    }

    static boolean is(JsonObject o, String k) {
        return Boolean.TRUE.equals(bool(o, k));
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(BAD, "数值格式错误: " + s);
        }
    }

    private static Long needLong(JsonObject p, String k) {
        Long v = lng(p, k);
        if (v == null) {
            throw new Fail(BAD, "缺少参数: " + k);
        }
        return v;
    }

    private static String text(JsonObject p, String k, String missing) {
        String v = str(p, k);
        if (v == null) {
            throw new Fail(BAD, missing);
        }
        return v;
    }

    /** The row named by the request field (the table's id), or a not-found failure. */
    private JsonObject need(String table, JsonObject p, String k, String what) {
        JsonObject row = db.row(table, needLong(p, k));
        if (row == null) {
            throw new Fail(NOT_FOUND, what + "不存在");
        }
        return row;
    }

    private static String name(Integer code, String names) {
        if (code != null) {
            for (String pair : names.split(",")) {
                if (pair.endsWith("=" + code)) {
                    return pair.substring(0, pair.indexOf('='));
                }
            }
        }
        return null;
    }

    /** An enum list filter: a JSON array of numbers; null when empty. */
    private static List<Integer> codes(JsonObject p, String k) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement x : list(p.get(k))) {
            if (!x.isJsonNull()) {
                out.add(x.getAsInt());
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** Array members; a single value counts as a one-item array and null as none. */
    private static List<JsonElement> list(JsonElement e) {
        List<JsonElement> out = new ArrayList<>();
        if (e != null && !e.isJsonNull()) {
            if (e.isJsonArray()) {
                e.getAsJsonArray().forEach(out::add);
            } else {
                out.add(e);
            }
        }
        return out;
    }

    private static List<Long> longs(JsonObject o, String k) {
        return list(o.get(k)).stream().map(JsonElement::getAsLong).collect(Collectors.toList());
    }

    @SafeVarargs
    private static <T> T firstOf(T... values) {
        for (T v : values) {
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static String first(JsonElement e) {
        List<String> names = names(e);
        return names.isEmpty() ? null : names.get(0);
    }

    private static JsonObject find(JsonArray a, String k, Long id) {
        for (JsonElement e : list(a)) {
            if (id != null && id.equals(lng(e.getAsJsonObject(), k))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(String wanted, String... values) {
        if (wanted == null) {
            return true;
        }
        for (String v : values) {
            if (v != null && v.toLowerCase().contains(wanted.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static String link(String base, String url) {
        return url != null && url.startsWith("/") ? base + url : url;
    }

    private List<JsonObject> filter(String table, Predicate<JsonObject> keep) {
        return db.rows(table).stream().filter(keep).collect(Collectors.toList());
    }

    private static <T> List<T> sorted(List<T> list, Comparator<T> order) {
        list.sort(order);
        return list;
    }

    private static <T> List<JsonObject> map(Collection<T> items, java.util.function.Function<T, JsonObject> f) {
        return items.stream().map(f).collect(Collectors.toList());
    }

    /** One page: page counts from 1, limit defaults per endpoint. */
    private static <T> List<T> page(List<T> all, JsonObject p, int defaultLimit) {
        Integer page = num(p, "page"), limit = num(p, "limit");
        int size = limit == null || limit <= 0 ? defaultLimit : limit;
        int from = (page == null || page < 1 ? 0 : page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }
}
