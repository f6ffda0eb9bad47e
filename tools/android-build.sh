#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by the pom:
#   android-build.sh resources <basedir> <buildDir>  unpack the AARs, run aapt (R.java, resources.ap_), build libnative.so
#   android-build.sh test-config <basedir> <buildDir> <keystore>  Robolectric's test_config.properties and the stub server's key store
set -euo pipefail
step=$1; base=$(cd "$2" && pwd); out=$3
mkdir -p "$out"; out=$(cd "$out" && pwd)

unpack() { # unpack() <aar dir> <classes dir>: each AAR's classes and res, returns res dirs and packages
  local src=$1 classes=$2 aar name dir
  mkdir -p "$classes"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$out/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      # This aapt takes no <id name="x"/> in values; <item type="id"> is the same resource.
      if [ -d "$dir/res" ]; then
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item name="\1" type="id"/>#g' || true
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*' > /dev/null || true; fi
    done
  done
}

case $step in
resources)
  unpack "$out/aars/main" "$out/classes"
  for aar in "$out"/aars/all/*.aar; do
    [ -e "$out/aars/main/$(basename "$aar")" ] || { mkdir -p "$out/aars/test"; cp -p "$aar" "$out/aars/test/"; }
  done
  unpack "$out/aars/test" "$out/test-classes"
  args=(); pkgs=()
  for aar in "$out"/aars/main/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
  mkdir -p "$out/generated-sources/r"
  assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
  mkdir -p "$out/native"
  gcc -shared -fPIC -o "$out/native/libnative.so" "$base/src/main/cpp/native.c"
  ;;
test-config)
  mkdir -p "$out/test-classes/com/android/tools"
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=josh.video.download.without.watermark\n' \
    "$base/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
  store=$4
  if [ ! -f "$store" ] || [ "$base/stubs/server/hosts" -nt "$store" ]; then
    rm -f "$store"
    san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$base/stubs/server/hosts")
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
      -keystore "$store" -storepass changeit -dname CN=stub -ext "SAN=$san" -noprompt
  fi
  ;;
esac
