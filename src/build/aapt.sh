#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the
# class path (target/classes, target/test-classes), runs Debian's aapt over the
# app's res/ plus every AAR's res/ (making the app's R and each library's R), and
# writes Robolectric's binary-resource config.
# Usage: aapt.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 out=$2 fw=$3
command -v aapt >/dev/null && [ -f "$fw" ] ||
  { echo "aapt or $fw missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
aar=$out/aar gen=$out/generated-sources/aapt
rm -rf "$aar" "$gen"
mkdir -p "$aar" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

unpack() { # $1 = main|test, $2 = classes dir
  local f n d j
  for f in "$out/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d=$aar/$1/$n
    mkdir -p "$d"; unzip -qqo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d "$2"
    done
  done
  rm -rf "$2/META-INF"
}
unpack main "$out/classes"
unpack test "$out/test-classes"

# -S order = precedence: app first, then the AARs (sorted, so the build is repeatable).
res=(-S "$base/src/main/res")
pkgs=()
for d in $(ls -d "$aar"/main/*/ | sort); do
  [ -d "$d/res" ] && res+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res[@]}" "${assets[@]}" \
  -F "$out/resources.ap_" \
  -J "$gen" \
  --extra-packages "$extra"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n1)
# The app's R is compiled here: the pom's compiler excludes name com/bralavio/teacher/R.java, which
# keeps the first commit's hand-kept R pieces out of javac but would match aapt's R as well.
javac -nowarn -d "$out/classes" "$gen/${app_pkg//.//}/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
