// The map search stand-ins' own table of places (not part of the Baidu SDK). Nearby-place search
// and reverse geocoding answer from it by distance and name, as the SDK's server would from its
// map data. Each group lies around one centre; a test or the start puts the location fix there:
// 北京市朝阳区 (39.908700, 116.460000), 上海市浦东新区 (31.239700, 121.499800),
// 广州市天河区 (23.129100, 113.324000), 成都市武侯区 (30.642000, 104.043000).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {

    /** One place: its search keyword (kind), address and administrative areas. */
    public static final class Place {
        public final String uid;
        public final String name;
        public final String kind;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final LatLng location;

        Place(String[] row) {
            uid = row[0];
            name = row[1];
            kind = row[2];
            address = row[3];
            province = row[4];
            city = row[5];
            district = row[6];
            location = new LatLng(Double.parseDouble(row[7]), Double.parseDouble(row[8]));
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }
    }

    // uid, name, kind, address, province, city, district, latitude, longitude
    private static final String[][] ROWS = {
            {"bj01", "建外商务中心写字楼", "写字楼", "北京市朝阳区建国门外大街1号", "北京市", "北京市", "朝阳区", "39.908969", "116.460234"},
            {"bj02", "光华里小区", "住宅", "北京市朝阳区建国门外大街光华里8号", "北京市", "北京市", "朝阳区", "39.908296", "116.46041"},
            {"bj03", "建外便民超市", "超市", "北京市朝阳区建国门外大街5号", "北京市", "北京市", "朝阳区", "39.90879", "116.459356"},
            {"bj04", "清风茶楼", "茶楼", "北京市朝阳区建国门外大街7号", "北京市", "北京市", "朝阳区", "39.90852", "116.459649"},
            {"bj05", "欢唱KTV(建外店)", "KTV", "北京市朝阳区建国门外大街9号", "北京市", "北京市", "朝阳区", "39.909239", "116.459883"},
            {"bj06", "京味小馆", "美食", "北京市朝阳区建国门外大街11号", "北京市", "北京市", "朝阳区", "39.908161", "116.459532"},
            {"bj07", "老北京炸酱面馆", "美食", "北京市朝阳区建国门外大街21号", "北京市", "北京市", "朝阳区", "39.910946", "116.462108"},
            {"bj08", "国际大厦写字楼", "写字楼", "北京市朝阳区建国门外大街19号", "北京市", "北京市", "朝阳区", "39.906005", "116.461405"},
            {"sh01", "陆家嘴金融大厦写字楼", "写字楼", "上海市浦东新区陆家嘴环路100号", "上海市", "上海市", "浦东新区", "31.239925", "121.500115"},
            {"sh02", "滨江花园小区", "住宅", "上海市浦东新区陆家嘴环路120号", "上海市", "上海市", "浦东新区", "31.239341", "121.500325"},
            {"sh03", "浦东便利超市", "超市", "上海市浦东新区陆家嘴环路102号", "上海市", "上海市", "浦东新区", "31.239835", "121.499327"},
            {"sh04", "江畔茶楼", "茶楼", "上海市浦东新区陆家嘴环路106号", "上海市", "上海市", "浦东新区", "31.239386", "121.499537"},
            {"sh05", "星光KTV", "KTV", "上海市浦东新区陆家嘴环路108号", "上海市", "上海市", "浦东新区", "31.240194", "121.50001"},
            {"sh06", "本帮菜馆", "美食", "上海市浦东新区陆家嘴环路110号", "上海市", "上海市", "浦东新区", "31.239251", "121.499222"},
            {"sh07", "东方大卖场超市", "超市", "上海市浦东新区陆家嘴环路200号", "上海市", "上海市", "浦东新区", "31.242575", "121.497699"},
            {"gz01", "天河商务大厦写字楼", "写字楼", "广东省广州市天河区天河路200号", "广东省", "广州市", "天河区", "23.12928", "113.324342"},
            {"gz02", "天河花园小区", "住宅", "广东省广州市天河区天河路210号", "广东省", "广州市", "天河区", "23.128606", "113.324293"},
            {"gz03", "天河惠民超市", "超市", "广东省广州市天河区天河路202号", "广东省", "广州市", "天河区", "23.129414", "113.323609"},
            {"gz04", "早茶茶楼", "茶楼", "广东省广州市天河区天河路206号", "广东省", "广州市", "天河区", "23.128875", "113.323658"},
            {"gz05", "天河KTV", "KTV", "广东省广州市天河区天河路208号", "广东省", "广州市", "天河区", "23.129504", "113.32444"},
            {"gz06", "粤式烧腊店", "美食", "广东省广州市天河区天河路212号", "广东省", "广州市", "天河区", "23.128561", "113.323805"},
            {"gz07", "珠江茶楼", "茶楼", "广东省广州市天河区天河路300号", "广东省", "广州市", "天河区", "23.126585", "113.32654"},
            {"cd01", "武侯商务中心写字楼", "写字楼", "四川省成都市武侯区武侯祠大街20号", "四川省", "成都市", "武侯区", "30.642269", "104.043261"},
            {"cd02", "锦里小区", "住宅", "四川省成都市武侯区武侯祠大街28号", "四川省", "成都市", "武侯区", "30.641686", "104.04347"},
            {"cd03", "武侯便民超市", "超市", "四川省成都市武侯区武侯祠大街22号", "四川省", "成都市", "武侯区", "30.64218", "104.042478"},
            {"cd04", "盖碗茶楼", "茶楼", "四川省成都市武侯区武侯祠大街26号", "四川省", "成都市", "武侯区", "30.641596", "104.042791"},
            {"cd05", "蜀韵KTV", "KTV", "四川省成都市武侯区武侯祠大街30号", "四川省", "成都市", "武侯区", "30.642449", "104.042635"},
            {"cd06", "川味火锅", "美食", "四川省成都市武侯区武侯祠大街32号", "四川省", "成都市", "武侯区", "30.641731", "104.042374"},
            {"cd07", "成都小吃街", "美食", "四川省成都市武侯区武侯祠大街60号", "四川省", "成都市", "武侯区", "30.644336", "104.046132"},
    };

    public static final List<Place> PLACES = new ArrayList<Place>();

    static {
        for (String[] row : ROWS) {
            PLACES.add(new Place(row));
        }
    }

    private PlaceTable() {
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
