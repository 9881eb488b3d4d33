#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aar, puts their classes on the class
# path (target/classes) and links all resources with Debian's aapt into R.java and resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/generated-sources/r $T/classes
S=""; P=""
for f in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$f" .aar)
  unzip -q -o "$f" classes.jar AndroidManifest.xml 'res/*' -d $d 2>/dev/null || true
  if [ -f $d/classes.jar ]; then unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  if [ -d $d/res ]; then
    # aapt 1 knows neither <id name=".."/> nor the API 31 attribute android:lStar
    grep -rl '<id name' $d/res | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    grep -rl 'android:lStar' $d/res | xargs -r sed -i 's/"android:lStar"/"android_lStar" format="float"/'
    S="$S -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  --extra-packages "${P#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
