#!/bin/sh
# Unpacks the AARs Maven copied (classes onto the class path, res for aapt) and runs Debian's aapt
# over the app's res and every library's res: R for the app and each library package, and the
# resource APK Robolectric loads.  Args: project dir, AAR dir, R source dir, target dir.
set -e
base=$1; aars=$2; rdir=$3; target=$4
mkdir -p "$rdir" "$target/classes" "$target/aar-x"
libres=""; pkgs="com.lorratix.baselib:com.cyvirel.school.playerlib"
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  x="$target/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$x" ]; then
    mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      # (unzip exits 11 when a jar has no META-INF to leave out)
      [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
    done
  fi
  # androidx.core's resources repeat support-compat's with other formats: its R comes from theirs
  case "$x" in *androidx.core.core) ;; *) [ -d "$x/res" ] && libres="$libres -S $x/res" ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $libres \
-J "$rdir" --extra-packages "$pkgs" -F "$target/resources.ap_"
