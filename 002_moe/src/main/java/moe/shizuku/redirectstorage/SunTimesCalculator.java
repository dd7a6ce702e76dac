/*
 * Computes the day's sunrise and sunset as epoch milliseconds from a time and a latitude and
 * longitude in degrees. It stores the results, together with a state flag, in public fields
 * instead of returning them. Callers read state, sunriseMillis and sunsetMillis right after
 * getSunTimes, because every call overwrites all three.
 */
package moe.shizuku.redirectstorage;

public final class SunTimesCalculator {
   public static SunTimesCalculator INSTANCE;
   public int state;
   public long sunriseMillis;
   public long sunsetMillis;

   // Computes sunrise and sunset around the given time at the given location;
   // state is 0 while the sun is up and 1 otherwise.
   public final void getSunTimes(long time, double latitude, double longitude) {
      // Days since the reference instant as a float, where 8.64E07 is the number of milliseconds
      // in a day.
      float daysSince2000 = (time - 946728000000L) / 8.64E07F;
      float meanAnomaly = 0.01720197F * daysSince2000 + 6.24006F;
      double anomaly = meanAnomaly;
      double center1 = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
      double center2 = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + center1;
      double eclipticLongitude = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + center2 + 1.796593063 + 3.141592653589793;
      // Longitude becomes a fraction of a day; east longitudes give a negative value.
      double arcLongitude = -longitude / 360.0;
      // Rounding picks the nearest whole-day cycle, so the transit found is the one closest to the
      // given time.
      double julianCycle = Math.round(daysSince2000 - 0.0009F - arcLongitude) + 0.0009F + arcLongitude;
      double transitPartial = Math.sin(anomaly) * 0.0053 + julianCycle;
      double solarTransit = Math.sin(2.0 * eclipticLongitude) * -0.0069 + transitPartial;
      double sinEclipticLongitude = Math.sin(eclipticLongitude);
      double declination = Math.asin(Math.sin(0.4092797040939331) * sinEclipticLongitude);
      // Latitude is converted from degrees to radians before the trigonometry.
      double latitudeRad = 0.01745329238474369 * latitude;
      double sinAltitude = Math.sin(-0.10471975803375244);
      double sinLatitude = Math.sin(latitudeRad);
      double numerator = sinAltitude - Math.sin(declination) * sinLatitude;
      double cosLatitude = Math.cos(latitudeRad);
      // When this value falls outside the range -1 to 1, acos has no answer; the two checks below
      // handle those cases.
      double cosHourAngle = numerator / (Math.cos(declination) * cosLatitude);
      // The sun never rises on this day.
      if (cosHourAngle >= 1.0) {
         this.state = 1;
         // A value of -1 marks both instants as absent, so callers must check it before treating
         // them as times.
         this.sunsetMillis = -1L;
         this.sunriseMillis = -1L;
         return;
      }
      // The sun never sets on this day.
      if (cosHourAngle <= -1.0) {
         this.state = 0;
         this.sunsetMillis = -1L;
         this.sunriseMillis = -1L;
         return;
      }
      // The hour angle as a fraction of a day: acos of 0 is pi/2, which gives 0.25, so sunrise and
      // sunset fall 6 hours on either side of the transit.
      double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);
      this.sunsetMillis = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
      this.sunriseMillis = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
      // state is 0 only when the time lies strictly between sunrise and sunset; a time before
      // sunrise or after sunset gives 1.
      if (this.sunriseMillis < time && this.sunsetMillis > time) {
         this.state = 0;
      } else {
         this.state = 1;
      }
   }
}
