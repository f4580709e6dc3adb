/*
 * Converts coordinates between raw GPS (WGS-84) and the shifted GCJ-02 system used by the map.
 * Every result is a new two-element array holding latitude, then longitude, in degrees. toGcj adds
 * the shift that offset builds from the transformLat and transformLon series. toWgs inverts toGcj
 * numerically by calling it repeatedly. Points that fail isOutOfChina pass through unchanged.
 */
package com.calmevel.android.swellpro;

public class CoordTransform {
    private static double pi=Math.PI;
    private static double xPi=pi*3000/180;
    private static double a=6378245;
    private static double eccentricity=0.00669342162296594323;
    // 84转换为 GCJ-02(aMap…) // 84转化为高德地图坐标系
    public static double[] toGcj(double lat, double lon){
        double[] result = new double[2];
        // Outside the bounding box no shift is applied, so the input is copied into the result
        // unchanged.
        if (isOutOfChina(lat, lon)) {
            result[0] = lat;
            result[1] = lon;
            return result;
        }

        double[] tmp = offset(lat, lon);
        result[0] = lat + tmp[0];
        result[1] = lon + tmp[1];

        return result;
    }
    //GCJ-02转换为84
    public static double[] toWgs(double lat, double lon){
        // 初始误差1000m, 大概算一下
        double oldLat = lat - 0.01;
        double oldLon = lon - 0.01;

        double newLat = lat + 0.01;
        double newLon = lon + 0.01;
        int n = 0;
        // Each axis is bisected on its own: the midpoint goes through toGcj, and the sign of its
        // overshoot decides which bound moves. This needs the answer to lie within 0.01 degrees of
        // the input. For an input outside the box, the first midpoint equals the input, so the
        // loop ends at once.
        while (true) {
            double tmpLat = (oldLat + newLat) / 2;
            double tmpLon = (oldLon + newLon) / 2;
            double[] tmp = toGcj(tmpLat, tmpLon);
            double dataLat = tmp[0] - lat;
            double dataLon = tmp[1] - lon;
            if ((Math.abs(dataLat) < 0.000000001) && (Math.abs(dataLon) < 0.000000001))
                return new double[] { tmpLat, tmpLon };
            // 二分法
            if (dataLat > 0)
                newLat = tmpLat;
            else
                oldLat = tmpLat;
            if (dataLon > 0)
                newLon = tmpLon;
            else
                oldLon = tmpLon;
            // After 10001 rounds without meeting the 1e-9 degree tolerance, the current midpoint
            // is returned as the best estimate.
            if (++n > 10000)
                return new double[] { tmpLat, tmpLon };
        }
    }
    // 计算经纬度偏移值
    public static double[] offset(double lat,double lon){
        double[] result=new double[2];
        // Shifts are measured from lon 105, lat 35. At that point x = y = 0, so every sine and
        // square-root term vanishes and transformLat gives -100 while transformLon gives 300.
        double x=lon-105.0;
        double y=lat-35.0;
        double dLat=transformLat(x,y);
        double dLon=transformLon(x,y);
        double radLat=lat/180.0*pi;
        double magic= Math.sin(radLat);
        magic=1-eccentricity*magic*magic;
        double sqrtMagic= Math.sqrt(magic);
        // Multiplying by 180 and dividing by pi times the local radius (built from a and
        // eccentricity) turns each raw value into degrees. For longitude that radius also shrinks
        // by cos(latitude).
        dLat=(dLat*180.0)/((a*(1-eccentricity))/(magic*sqrtMagic)*pi);
        dLon=(dLon*180)/(a/sqrtMagic*Math.cos(radLat)*pi);
        result[0]=dLat;
        result[1]=dLon;
        return result;
    }
    public static double transformLat(double x,double y){
        double ret=-100.0+2.0*x+3.0*y+0.2*y*y+0.1*x*y+0.2*Math.sqrt(Math.abs(x));
        ret+=(20.0*Math.sin(6.0*x*pi)+20.0*Math.sin(2.0*x*pi))*2.0/3.0;
        ret+=(20.0*Math.sin(y*pi)+40.0*Math.sin(y/3.0*pi))*2.0/3.0;
        ret+=(160.0*Math.sin(y/12.0*pi)+320*Math.sin(y*pi/30.0))*2.0/3.0;
        return ret;

    }
    public static double transformLon(double x,double y){
        double ret=300.0+x+2.0*y+0.1*x*x+0.1*x*y+0.1*Math.sqrt(Math.abs(x));
        ret+=(20.0*Math.sin(6.0*x*pi)+20.0*Math.sin(2.0*x*pi))*2.0/3.0;
        ret+=(20.0*Math.sin(x*pi)+40.0*Math.sin(x/3.0*pi))*2.0/3.0;
        ret+=(150.0*Math.sin(x/12.0*pi)+300.0*Math.sin(x/30.0*pi))*2.0/3.0;
        return ret;
    }
    public static boolean isOutOfChina(double lat,double lon){
        if(lon<72.004||lon>137.8347)return true;
        if(lat<0.8293||lat>55.8271)return true;
        return false;
    }
}
