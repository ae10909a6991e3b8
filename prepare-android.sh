#!/bin/sh
# Makes the AARs copied by maven-dependency-plugin (target/aar/<scope>/*.aar) usable:
#  - each AAR is unzipped to target/aar-unpacked/<name>/
#  - its classes.jar (+ libs/*.jar) is unzipped into target/classes
#    (test-scoped AARs such as androidx.test:monitor into target/test-classes)
#  - ONE aapt run over the app res + every AAR res generates R.java for the app and for
#    each library package (--extra-packages) and the binary resources target/resources.ap_
#    (with assets) that Robolectric loads (test_config.properties: android_resource_apk).
set -eu
B=$(cd "${1:-.}" && pwd)
T="$B/target"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-unpacked"
RES="-S $B/src/main/res"
PKGS=""
for aar in "$T"/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")
  d="$T/aar-unpacked/$(basename "$aar" .aar)"
  rm -rf "$d" && unzip -q -o "$aar" -d "$d"
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  if [ "$scope" != test ] && [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done

ASSETS=""
[ -d "$B/src/main/assets" ] && ASSETS="-A $B/src/main/assets"

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FW" \
  $RES $ASSETS \
  --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
