// Stands in for the backend's hospital catalogue (api.md §2.2): hospitals by region, their
// channels (sub-hospitals on a partner platform), departments, intros, the agenda of appointments
// and the user's favourite departments.
package com.privovo.standin;

import com.google.gson.JsonObject;
import com.privovo.health.model.Department;
import com.privovo.health.model.Favorite;
import com.privovo.health.model.Hospital;
import com.privovo.health.model.SubHospital;
import com.privovo.standin.StandInServer.Endpoint;
import com.privovo.standin.StandInServer.Fail;
import com.privovo.standin.StandInServer.Ok;
import com.privovo.standin.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.privovo.standin.StandInServer.*;

class Catalog {
    static void routes(Map<String, Endpoint> m) {
        m.put("hospitals", Catalog::hospitals);
        m.put("hospital/channels", Catalog::channels);
        m.put("hospital/intro", Catalog::intro);
        m.put("channels/department", Catalog::department);
        m.put("departments", Catalog::departments);
        m.put("appointments", Catalog::appointments);
        m.put("department/favorites", Catalog::favorites);
        m.put("department/favorite/add", Catalog::addFavorite);
        m.put("department/favorite/remove", Catalog::removeFavorite);
    }

    /** A region id of 0 (city or district) matches every value. */
    static Ok hospitals(Req r) {
        String province = r.str("province_id"), city = r.str("city_id"), district = r.str("district_id");
        r.str("country_id");
        List<Hospital> list = new ArrayList<>();
        for (Hospital h : r.store.hospitals)
            if (h.province.equals(province) && (city.equals("0") || h.city.equals(city))
                    && (district.equals("0") || h.district.equals(district))) {
                Hospital copy = GSON.fromJson(GSON.toJson(h), Hospital.class);
                copy.logo = r.file("logo_" + h.id + ".png");
                list.add(copy);
            }
        return new Ok("", list);
    }

    static Hospital hospital(Req r, String key) {
        Hospital h = r.store.hospital(r.str(key));
        if (h == null)
            throw new Fail(ERR_NOT_FOUND, "医院不存在");
        return h;
    }

    /** Channels with their departments; hp_release_days is the longest department's. */
    static Ok channels(Req r) {
        List<SubHospital> list = new ArrayList<>();
        for (SubHospital c : r.store.channels.get(hospital(r, "dc_hospital_id").id)) {
            SubHospital copy = GSON.fromJson(GSON.toJson(c), SubHospital.class);
            int days = 0;
            for (Department d : c.departments)
                days = Math.max(days, Integer.parseInt(d.release_days));
            copy.hp_release_days = String.valueOf(days);
            list.add(copy);
        }
        return new Ok("", list);
    }

    static Ok intro(Req r) {
        JsonObject intro = new JsonObject();
        intro.addProperty("intro", hospital(r, "dc_hospital_id").intro);
        return new Ok("", intro);
    }

    static Store.Dept dept(Req r) {
        Store.Dept d = r.store.department(r.str("partner_id"), r.str("hp_id_ex"), r.str("dpt_id_ex"));
        if (d == null)
            throw new Fail(ERR_NOT_FOUND, "科室不存在");
        return d;
    }

    static Ok department(Req r) {
        return new Ok("", dept(r).department);
    }

    static Ok departments(Req r) {
        Hospital h = hospital(r, "dc_hospital_id");
        String hp = r.str("hospital_id");
        for (SubHospital c : r.store.channels.get(h.id))
            if (c.hp_id_ex.equals(hp))
                return new Ok("", c.departments);
        throw new Fail(ERR_NOT_FOUND, "分院不存在");
    }

    /** {"yyyy-MM-dd": [Appointment]} for the released days, from tomorrow. */
    static Ok appointments(Req r) {
        return new Ok("", r.store.agenda(dept(r)));
    }

    static Ok favorites(Req r) {
        return new Ok("", r.store.favorites.getOrDefault(r.user().id, List.of()));
    }

    static Favorite find(List<Favorite> list, Store.Dept d) {
        for (Favorite f : list)
            if (f.partner_id.equals(d.channel.partner_id) && f.hp_id_ex.equals(d.channel.hp_id_ex)
                    && f.dpt_id_ex.equals(d.department.dpt_id_ex))
                return f;
        return null;
    }

    static Ok addFavorite(Req r) {
        List<Favorite> list = r.store.favorites.computeIfAbsent(r.user().id, k -> new ArrayList<>());
        Store.Dept d = dept(r);
        if (find(list, d) != null)
            throw new Fail(ERR_TAKEN, "已收藏该科室");
        Favorite f = new Favorite();
        f.partner_id = d.channel.partner_id;
        f.hp_id_ex = d.channel.hp_id_ex;
        f.hp_name_ex = d.channel.hp_name;
        f.dpt_id_ex = d.department.dpt_id_ex;
        f.dpt_name_ex = d.department.dpt_name;
        list.add(f);
        return new Ok("收藏成功", null);
    }

    static Ok removeFavorite(Req r) {
        List<Favorite> list = r.store.favorites.getOrDefault(r.user().id, new ArrayList<>());
        Favorite f = find(list, dept(r));
        if (f == null)
            throw new Fail(ERR_NOT_FOUND, "未收藏该科室");
        list.remove(f);
        return new Ok("已取消收藏", null);
    }
}
