#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aars/:
# unpacks the AARs, links their resources with src/main/res into target/resources.ap_, writes R.java
# for the project's packages and the libraries, and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
APP_PKG=com.lordatix.payment.library
F=com.zenbefen.android.factory
EXTRA_PKGS="$F.comploginbase $F.compnewsdetail $F.modspecial1 $F.compbase $F.compcomment $F.usercenter"

# 0. unpack each AAR to target/aars/<name>/ and compile its res/ to target/aapt2/<name>.zip
mkdir -p $T/aapt2
for a in $T/aars/*.aar; do
  d=${a%.aar}; n=$(basename "$d"); [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] || continue
  # the framework is API 29: drop resource dirs for API 30+
  find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  aapt2 compile --dir "$d/res" -o $T/aapt2/$n.zip
done

# 1. AAR classes (classes.jar and libs/*.jar) -> target/classes
mkdir -p $T/classes
for j in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d $T/classes
done

# 2. one resource APK with R.java for the app package, EXTRA_PKGS and every library package with resources
R=() ; P=($EXTRA_PKGS)
for d in $T/aars/*/; do
  [ -d "$d/res" ] && R+=(-R $T/aapt2/$(basename "$d").zip)
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o $T/aapt2/app.zip
rm -rf $T/generated-sources/aapt && mkdir -p $T/generated-sources/aapt
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay "${R[@]}" -R $T/aapt2/app.zip \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  --extra-packages "$(IFS=:; echo "${P[*]}")" --java $T/generated-sources/aapt -o $T/resources.ap_ 2> >(grep -v "warn: generated id" >&2)

# 3. Robolectric's build-system config
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
