// Stand-in for the app's backend, the waste-sorting site and the image-recognition service, which cannot be had here.
// This class is the backend part: in-memory state loaded from seed.json and the 19 JSON endpoints of api.md §1.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Backend {
    static final List<String> TABLES = Arrays.asList("organizations", "users", "labs", "reagents", "items", "orders", "courses");
    private static final Set<String> ANONYMOUS = new HashSet<>(Arrays.asList(
            "/login", "/register", "/api/user/bindOrg", "/api/org/getAllOrgan"));
    private static final Set<String> LISTS = new HashSet<>(Arrays.asList(
            "/api/user/getAdminList", "/api/user/getOrderList", "/api/lab/getAllLabs", "/api/org/getAllOrgan",
            "/api/reagent/getReagentByNameOrCas", "/api/itemOrder/searchOrder", "/api/course/getCourse"));
    private static final Set<String> AUTHENTICATED = new HashSet<>(Arrays.asList(
            "/api/user/getUserAccount", "/api/user/getUserInfo", "/api/user/getAdminList", "/api/user/getOrderList",
            "/api/lab/getAllLabs", "/api/lab/addLab", "/api/item/addItem", "/api/reagent/getReagentByNameOrCas",
            "/api/reagent/addOrUpdateReagent", "/api/reagent/enableReagent", "/api/itemOrder/searchOrder",
            "/api/itemOrder/verifyUserOrder", "/api/itemOrder/userPopOrderByCourseItem", "/api/course/getCourse",
            "/api/course/addCourse"));

    private final Map<String, JSONArray> tables = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Set<String> failing = new HashSet<>();

    Backend() {
        load();
    }

    synchronized void load() {
        JSONObject seed = JSON.parseObject(StandInServer.resource("seed.json"), Feature.OrderedField);
        tables.clear();
        tokens.clear();
        failing.clear();
        for (String name : TABLES) {
            JSONArray rows = seed.getJSONArray(name);
            tables.put(name, rows == null ? new JSONArray() : rows);
        }
        for (JSONObject u : rows("users")) {
            Object plain = u.remove("password");
            if (plain != null) u.put("strPassWord", md5(plain.toString()));
        }
        for (JSONObject o : rows("orders")) {
            JSONObject item = find("items", "ingPkItemId", o.getIntValue("ingFkItemId"));
            JSONObject s = find("reagents", "ingPkSid", item.getIntValue("ingFkSid"));
            JSONObject org = find("organizations", "ingPkOid", item.getIntValue("ingFkOid"));
            JSONObject u = find("users", "ingPkUid", o.getIntValue("ingFkUid"));
            o.put("ingFkSid", s.get("ingPkSid"));
            o.put("ingFkOid", org.get("ingPkOid"));
            if (!o.containsKey("ingRemainNum")) o.put("ingRemainNum", o.get("ingNum"));
            o.put("dtStartTime", Long.parseLong(item.getString("dtStartTime")));
            o.put("dtExpireDate", item.getString("dtExpireDate"));
            o.put("strCreator", u.get("strUserName"));
            o.put("str_SName", s.get("strName"));
            o.put("str_SCas", s.get("strCas"));
            o.put("str_SAddress", s.get("strAddress"));
            o.put("ing_SType", s.get("ingType"));
            o.put("str_SDetail", s.get("strDetail"));
            o.put("str_IAddress", item.get("strAddress"));
            o.put("str_OName", org.get("strName"));
            o.put("str_OMobile", org.get("strMobile"));
            o.put("str_OAddress", org.get("strAddress"));
            o.put("str_ODetail", org.get("strDetail"));
            o.put("str_OEmail", org.get("strEmail"));
            o.put("strUserName", u.get("strUserName"));
            o.put("strRealName", u.get("strRealName"));
            o.put("ingGender", u.get("ingGender"));
            o.put("str_UEmail", u.get("strEmail"));
            o.put("str_UMobile", u.get("strMobile"));
        }
        for (JSONObject c : rows("courses")) {
            JSONObject u = find("users", "ingPkUid", c.getIntValue("ingFkUid"));
            c.put("ingFkOid", u.get("ingFkOid"));
            c.put("strUserName", u.get("strUserName"));
            c.put("strCreator", u.get("strUserName"));
            c.put("strModify", u.get("strUserName"));
            c.put("dtModifyTime", c.getString("dtCreateTime"));
            for (Object x : c.getJSONArray("item")) {
                JSONObject it = (JSONObject) x;
                it.put("strSName", find("reagents", "ingPkSid", it.getIntValue("ingFkSid")).get("strName"));
                if (!it.containsKey("ingRemainNum")) it.put("ingRemainNum", it.get("ingNum"));
                it.put("strModify", u.get("strUserName"));
                it.put("dtModifyTime", c.getString("dtCreateTime"));
                it.put("dtCreateTime", c.get("dtCreateTime"));
                it.put("strCreator", u.get("strUserName"));
            }
        }
    }

    synchronized void failNext(String path) {
        failing.add(path);
    }

    synchronized JSONArray table(String name) {
        return tables.get(name);
    }

    /** Answers one backend call, or null when the path is not a backend endpoint. */
    synchronized JSONObject handle(String path, String body) {
        if (!ANONYMOUS.contains(path) && !AUTHENTICATED.contains(path)) return null;
        JSONObject b;
        try {
            b = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
        } catch (RuntimeException e) {
            b = null;
        }
        JSONObject res;
        if (failing.remove(path)) {
            res = fail("服务器繁忙，请稍后再试");
        } else if (b == null) {
            res = fail("请求数据格式错误");
        } else if (ANONYMOUS.contains(path)) {
            res = anonymous(path, b);
        } else {
            Integer uid = tokens.get(b.getString("jwtToken"));
            JSONObject me = uid == null ? null : find("users", "ingPkUid", uid);
            res = me == null ? envelope(-1, "登录已过期，请重新登录", null) : authenticated(path, b, me);
        }
        if (LISTS.contains(path) && res.get("data") == null) res.put("data", new JSONArray());
        return res;
    }

    private JSONObject anonymous(String path, JSONObject b) {
        switch (path) {
            case "/login": return login(b);
            case "/register": return register(b);
            case "/api/user/bindOrg": return bindOrg(b);
            default: return ok(new JSONArray(new ArrayList<Object>(rows("organizations"))));
        }
    }

    private JSONObject authenticated(String path, JSONObject b, JSONObject me) {
        int oid = me.getIntValue("ingFkOid");
        switch (path) {
            case "/api/user/getUserAccount": {
                JSONObject data = new JSONObject(true);
                data.put("user", publicUser(me));
                data.put("organization", find("organizations", "ingPkOid", oid));
                return ok(data);
            }
            case "/api/user/getUserInfo": return statistics(oid);
            case "/api/user/getAdminList": {
                JSONArray admins = new JSONArray();
                for (JSONObject u : rows("users", "ingFkOid", oid)) {
                    if (u.getIntValue("ingType") == 1) admins.add(publicUser(u));
                }
                return ok(admins);
            }
            case "/api/user/getOrderList": return orders(b, rows("orders", "ingFkUid", me.getIntValue("ingPkUid")));
            case "/api/lab/getAllLabs": return ok(new JSONArray(new ArrayList<Object>(rows("labs", "ingFkOid", oid))));
            case "/api/lab/addLab": return addLab(b, me);
            case "/api/item/addItem": return addItem(b, me);
            case "/api/reagent/getReagentByNameOrCas": {
                String content = text(b, "content").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject s : rows("reagents", "ingFkOid", oid)) {
                    if (s.getString("strName").toLowerCase().contains(content)
                            || s.getString("strCas").toLowerCase().contains(content)) found.add(s);
                }
                return page(newestFirst(found, "ingPkSid"), b);
            }
            case "/api/reagent/addOrUpdateReagent": return saveReagent(b, me);
            case "/api/reagent/enableReagent": {
                JSONObject s = findInOrg("reagents", "ingPkSid", num(b, "ingPkSid"), oid);
                Integer del = num(b, "ingDel");
                if (s == null) return fail("试剂不存在");
                if (del == null) return fail("启用状态错误");
                s.put("ingDel", del);
                touch(s, me);
                return ok(null);
            }
            case "/api/itemOrder/searchOrder": {
                Integer sta = num(b, "ing_sta");
                Integer type = num(b, "ing_type");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject o : rows("orders", "ingFkOid", oid)) {
                    if (sta != null && o.getIntValue("ingSta") == sta
                            && o.getIntValue("ingType") == (type == null ? 0 : type)) found.add(o);
                }
                return orders(b, found);
            }
            case "/api/itemOrder/verifyUserOrder": {
                JSONObject o = findInOrg("orders", "ingPkItemOrderId", num(b, "ingPkItemOrderId"), oid);
                Integer type = num(b, "type");
                if (o == null) return fail("订单不存在");
                if (o.getIntValue("ingSta") != 1) return fail("该订单已审核");
                if (type == null || (type != 0 && type != 1)) return fail("审核类型错误");
                o.put("ingSta", type == 0 ? 2 : 3);
                touch(o, me);
                return ok(null);
            }
            case "/api/itemOrder/userPopOrderByCourseItem": {
                JSONObject c = findInOrg("courses", "ingPkCourseId", num(b, "ingPkCourseId"), oid);
                Integer type = num(b, "type");
                if (c == null) return fail("课题不存在");
                if (c.getIntValue("ingSta") != 2) return fail("该课题已审核");
                if (type == null || (type != 0 && type != 1)) return fail("审核类型错误");
                c.put("ingSta", type == 0 ? 1 : 3);
                c.put("strModify", me.getString("strUserName"));
                c.put("dtModifyTime", String.valueOf(System.currentTimeMillis()));
                return ok(null);
            }
            case "/api/course/getCourse": {
                List<JSONObject> found = me.getIntValue("ingType") == 1
                        ? rows("courses", "ingFkOid", oid) : rows("courses", "ingFkUid", me.getIntValue("ingPkUid"));
                return ok(new JSONArray(new ArrayList<Object>(newestFirst(found, "ingPkCourseId"))));
            }
            default: return addCourse(b, me);
        }
    }

    private JSONObject login(JSONObject b) {
        JSONObject u = find("users", "strUserName", text(b, "username"));
        if (u == null) return fail("用户不存在");
        if (!text(b, "password").equalsIgnoreCase(u.getString("strPassWord"))) return fail("密码错误");
        if (u.getIntValue("ingFkOid") == 0) return fail("该用户尚未绑定机构");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getIntValue("ingPkUid"));
        u.put("uuid", text(b, "uuid"));
        u.put("ingLoginNum", u.getIntValue("ingLoginNum") + 1);
        u.put("dtLastLoginDate", System.currentTimeMillis());
        JSONObject res = ok(token);
        res.put("isadmin", u.getIntValue("ingType") == 1);
        res.put("mainAdmin", u.getBooleanValue("mainAdmin"));
        return res;
    }

    private JSONObject register(JSONObject b) {
        String name = text(b, "username");
        String password = text(b, "password");
        if (name.trim().isEmpty() || password.isEmpty()) return fail("用户名和密码不能为空");
        if (find("users", "strUserName", name) != null) return fail("用户名已存在");
        long now = System.currentTimeMillis();
        JSONObject u = new JSONObject(true);
        u.put("ingPkUid", nextId("users", "ingPkUid"));
        u.put("strUserName", name);
        u.put("strPassWord", password.toUpperCase());
        u.put("uuid", text(b, "uuid"));
        u.put("strRealName", "");
        u.put("ingGender", 0);
        u.put("ingType", 0);
        u.put("ingFkOid", 0);
        u.put("ingSta", 1);
        u.put("ingDel", 0);
        u.put("dtCreateTime", now);
        u.put("strCreator", name);
        table("users").add(u);
        return ok(u.getIntValue("ingPkUid"));
    }

    private JSONObject bindOrg(JSONObject b) {
        JSONObject u = find("users", "ingPkUid", num(b, "ingPkUid"));
        JSONObject org = find("organizations", "ingPkOid", num(b, "ingFkOid"));
        Integer type = num(b, "ingType");
        if (u == null) return fail("用户不存在");
        if (u.getIntValue("ingFkOid") != 0) return fail("该用户已绑定机构");
        if (org == null) return fail("机构不存在");
        if (type == null || (type != 0 && type != 1)) return fail("用户类型错误");
        int oid = org.getIntValue("ingPkOid");
        boolean hasMain = false;
        for (JSONObject other : rows("users", "ingFkOid", oid)) hasMain |= other.getBooleanValue("mainAdmin");
        u.put("ingFkOid", oid);
        u.put("ingType", type);
        u.put("strCardNo", text(b, "strCardNo"));
        if (type == 1 && !hasMain) u.put("mainAdmin", true);
        return ok(null);
    }

    private JSONObject statistics(int oid) {
        int total = 0;
        int pop = 0;
        List<JSONObject> items = rows("items", "ingFkOid", oid);
        for (JSONObject i : items) total += i.getIntValue("ingNum");
        for (JSONObject o : rows("orders", "ingFkOid", oid)) {
            if (o.getIntValue("ingSta") == 2) pop += o.getIntValue("ingNum");
        }
        List<String> names = new ArrayList<>();
        for (JSONObject l : rows("labs", "ingFkOid", oid)) names.add(l.getString("strName"));
        JSONObject s = new JSONObject(true);
        s.put("totalNum", total);
        s.put("popnum", pop);
        s.put("remainnum", total - pop);
        s.put("itemnum", items.size());
        s.put("labnum", names.size());
        s.put("lablist", names);
        return ok(s);
    }

    private JSONObject addLab(JSONObject b, JSONObject me) {
        JSONObject m = b.get("model") instanceof JSONObject ? b.getJSONObject("model") : null;
        if (m == null || text(m, "strName").trim().isEmpty()) return fail("实验室名称不能为空");
        JSONObject l = created("labs", "ingPkLabId", me);
        l.put("strName", text(m, "strName"));
        l.put("strAddress", text(m, "strAddress"));
        l.put("strMobile", text(m, "strMobile"));
        l.put("strRemark", text(m, "strRemark"));
        l.put("ingDel", 0);
        return ok(l.get("ingPkLabId"));
    }

    private JSONObject addItem(JSONObject b, JSONObject me) {
        int oid = me.getIntValue("ingFkOid");
        JSONObject s = findInOrg("reagents", "ingPkSid", num(b, "ingFkSid"), oid);
        JSONObject l = findInOrg("labs", "ingPkLabId", num(b, "ingPkLabId"), oid);
        Integer n = num(b, "ingNum");
        if (s == null) return fail("试剂不存在");
        if (l == null) return fail("实验室不存在");
        if (n == null || n <= 0) return fail("数量必须大于0");
        if (!text(b, "dtStartTime").matches("\\d+") || !text(b, "dtExpireDate").matches("\\d+")) return fail("日期格式错误");
        JSONObject i = created("items", "ingPkItemId", me);
        i.put("ingFkSid", s.get("ingPkSid"));
        i.put("ingFkLabId", l.get("ingPkLabId"));
        i.put("ingNum", n);
        i.put("strAddress", text(b, "strAddress"));
        i.put("strRemark", text(b, "strRemark"));
        i.put("dtStartTime", text(b, "dtStartTime"));
        i.put("dtExpireDate", text(b, "dtExpireDate"));
        i.put("ingDel", 0);
        return ok(i.get("ingPkItemId"));
    }

    private JSONObject saveReagent(JSONObject b, JSONObject me) {
        Integer sid = num(b, "ingPkSid");
        Integer type = num(b, "ingType");
        if (sid == null) return fail("试剂编号错误");
        if (type == null || type < 0) return fail("试剂类型错误");
        for (String k : new String[] {"strName", "strCas", "strAddress", "strDetail"}) {
            if (text(b, k).trim().isEmpty()) return fail("试剂名称、CAS号、存放位置和说明不能为空");
        }
        JSONObject s;
        if (sid == 0) {
            s = created("reagents", "ingPkSid", me);
            s.put("ingDel", 1);
        } else {
            s = findInOrg("reagents", "ingPkSid", sid, me.getIntValue("ingFkOid"));
            if (s == null) return fail("试剂不存在");
            touch(s, me);
        }
        s.put("strName", text(b, "strName"));
        s.put("strCas", text(b, "strCas"));
        s.put("strAddress", text(b, "strAddress"));
        s.put("strDetail", text(b, "strDetail"));
        s.put("ingType", type);
        return ok(s.get("ingPkSid"));
    }

    private JSONObject addCourse(JSONObject b, JSONObject me) {
        if (text(b, "strName").trim().isEmpty()) return fail("课题名称不能为空");
        JSONArray in = b.get("item") instanceof JSONArray ? b.getJSONArray("item") : new JSONArray();
        if (in.isEmpty()) return fail("请至少选择一种试剂");
        long now = System.currentTimeMillis();
        String name = me.getString("strUserName");
        int itemId = 1;
        for (JSONObject c : rows("courses")) {
            for (Object x : c.getJSONArray("item")) itemId = Math.max(itemId, ((JSONObject) x).getIntValue("ingPkCourseItemId") + 1);
        }
        JSONArray items = new JSONArray();
        for (Object x : in) {
            JSONObject r = x instanceof JSONObject ? (JSONObject) x : new JSONObject();
            JSONObject s = findInOrg("reagents", "ingPkSid", num(r, "ingFkSid"), me.getIntValue("ingFkOid"));
            Integer n = num(r, "ingNum");
            if (s == null) return fail("试剂不存在");
            if (n == null || n <= 0) return fail("数量必须大于0");
            JSONObject it = new JSONObject(true);
            it.put("ingPkCourseItemId", itemId++);
            it.put("ingFkSid", s.get("ingPkSid"));
            it.put("strSName", s.get("strName"));
            it.put("ingNum", n);
            it.put("ingRemainNum", n);
            it.put("strRemark", text(r, "strRemark"));
            it.put("strModify", name);
            it.put("dtModifyTime", String.valueOf(now));
            it.put("dtCreateTime", now);
            it.put("strCreator", name);
            items.add(it);
        }
        JSONObject c = new JSONObject(true);
        c.put("ingPkCourseId", nextId("courses", "ingPkCourseId"));
        c.put("strName", text(b, "strName"));
        c.put("ingSta", 2);
        c.put("ingFkOid", me.get("ingFkOid"));
        c.put("ingFkUid", me.get("ingPkUid"));
        c.put("strUserName", name);
        c.put("strRemark", text(b, "strRemark"));
        c.put("strModify", name);
        c.put("dtModifyTime", String.valueOf(now));
        c.put("dtCreateTime", now);
        c.put("strCreator", name);
        c.put("item", items);
        table("courses").add(c);
        return ok(c.get("ingPkCourseId"));
    }

    /** Orders newest first, optionally filtered by strNameOrCas, then paged. */
    private JSONObject orders(JSONObject b, List<JSONObject> rows) {
        String q = text(b, "strNameOrCas").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : rows) {
            if (o.getString("str_SName").toLowerCase().contains(q) || o.getString("str_SCas").toLowerCase().contains(q)) found.add(o);
        }
        return page(newestFirst(found, "ingPkItemOrderId"), b);
    }

    private static JSONObject page(List<JSONObject> rows, JSONObject b) {
        Integer index = num(b, "pageindex");
        Integer size = num(b, "pagenum");
        int n = size == null || size <= 0 ? 10 : size;
        long from = Math.min(rows.size(), (long) (index == null || index < 0 ? 0 : index) * n);
        int to = (int) Math.min(rows.size(), from + n);
        JSONObject res = ok(new JSONArray(new ArrayList<Object>(rows.subList((int) from, to))));
        res.put("total", rows.size());
        return res;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, final String idKey) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.getLongValue("dtCreateTime"), a.getLongValue("dtCreateTime"));
                return c != 0 ? c : Integer.compare(b.getIntValue(idKey), a.getIntValue(idKey));
            }
        });
        return rows;
    }

    private JSONObject created(String table, String idKey, JSONObject me) {
        long now = System.currentTimeMillis();
        JSONObject row = new JSONObject(true);
        row.put(idKey, nextId(table, idKey));
        row.put("ingFkOid", me.get("ingFkOid"));
        row.put("strCreator", me.getString("strUserName"));
        row.put("strModify", me.getString("strUserName"));
        row.put("dtCreateTime", now);
        row.put("dtModifyTime", now);
        table(table).add(row);
        return row;
    }

    private static void touch(JSONObject row, JSONObject me) {
        row.put("strModify", me.getString("strUserName"));
        row.put("dtModifyTime", System.currentTimeMillis());
    }

    private List<JSONObject> rows(String table) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : tables.get(table)) out.add((JSONObject) o);
        return out;
    }

    private List<JSONObject> rows(String table, String key, int value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows(table)) {
            if (o.getIntValue(key) == value) out.add(o);
        }
        return out;
    }

    private JSONObject find(String table, String key, Object value) {
        if (value == null) return null;
        for (JSONObject o : rows(table)) {
            if (String.valueOf(value).equals(o.getString(key))) return o;
        }
        return null;
    }

    private JSONObject findInOrg(String table, String key, Integer id, int oid) {
        JSONObject row = find(table, key, id);
        return row != null && row.getIntValue("ingFkOid") == oid ? row : null;
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JSONObject o : rows(table)) max = Math.max(max, o.getIntValue(key));
        return max + 1;
    }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject c = (JSONObject) u.clone();
        c.remove("strPassWord");
        c.remove("mainAdmin");
        c.remove("uuid");
        return c;
    }

    /** A number sent as a JSON number or as a string of digits; null when absent or not a whole number. */
    private static Integer num(JSONObject b, String key) {
        Object v = b.get(key);
        if (v instanceof Integer || v instanceof Long || v instanceof Short) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return Integer.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String text(JSONObject b, String key) {
        Object v = b.get(key);
        return v == null ? "" : v.toString();
    }

    private static JSONObject envelope(int status, String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static JSONObject ok(Object data) {
        return envelope(1, "操作成功", data);
    }

    private static JSONObject fail(String message) {
        return envelope(0, message, null);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
