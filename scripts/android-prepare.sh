#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs, makes R and the resource apk with Debian's aapt,
# writes kotlinc's argument file and Robolectric's test_config.properties.
# Usage: android-prepare.sh <project dir> <maven local repository> <kotlin version>
set -euo pipefail
base=$1; repo=$2; kv=$3; t=$base/target; pkg=zalnonix.storystalker.privateprofile
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar/x"
res_args=(); extra=(); jars=()
unpack() { # <aar> -> prints the unpacked folder
  local d=$t/aar/x/$(basename "$1" .aar)
  [ -d "$d" ] || { unzip -q -o "$1" -d "$d"; [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' \
    -exec perl -pi -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g' {} +; }
  echo "$d"
}
for aar in "$t"/aar/main/*.aar; do
  d=$(unpack "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j") && unzip -q -o "$j" -d "$t/classes"; done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] && continue
  d=$(unpack "$aar"); [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/test-classes"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
# kotlinc can't read android-all 15's kotlin metadata: give it a copy without it
all=$(tr ':' '\n' < "$t/cp-main.txt" | grep '/android-all-' | head -1)
[ -f "$t/android-all-kt.jar" ] || { cp "$all" "$t/android-all-kt.jar"; zip -q -d "$t/android-all-kt.jar" 'META-INF/*.kotlin_module' || true; }
cp=$(tr ':' '\n' < "$t/cp-main.txt" | grep -v '/android-all-' | tr '\n' ':')
ext=$repo/org/jetbrains/kotlin/kotlin-android-extensions/$kv/kotlin-android-extensions-$kv.jar
cat > "$t/kotlinc.args" <<EOF
-d "$t/classes"
-jvm-target 1.8
-no-stdlib
-no-reflect
-nowarn
-Xnullability-annotations=@android.annotation:ignore
-Xplugin="$ext"
-P "plugin:org.jetbrains.kotlin.android:package=$pkg,plugin:org.jetbrains.kotlin.android:variant=main;$base/src/main/res"
-classpath "$t/android-all-kt.jar:$cp$(IFS=:; echo "${jars[*]}")"
"$base/src/main/java"
"$base/stubs/java"
"$t/generated-sources/r"
EOF
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
EOF
