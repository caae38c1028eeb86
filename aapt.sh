#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go into target/classes, their
# resources are linked with the app's by Debian's aapt into R.java and the resource apk that
# Robolectric loads (named in test_config.properties).
set -e
cd "$(dirname "$0")"
top=$PWD
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
cd target/aar
res=
pkgs=
for f in *.aar; do
  d=${f%.aar}
  rm -rf "$d"
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d ../classes; fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
# Debian's aapt cannot read <id name="…"/> in values; <item type="id" name="…"/> means the same.
sed -i 's/<id name=/<item type="id" name=/' */res/values/values.xml
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$top/src/main/res" $res \
  --extra-packages "${pkgs#:}" -J ../generated-sources/r -F ../resources.ap_
echo "android_resource_apk=$top/target/resources.ap_" > ../test-classes/com/android/tools/test_config.properties
