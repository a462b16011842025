#!/bin/sh
# Android AAR support for a plain Maven build (called by exec-maven-plugin, see pom.xml).
#
#   aars.sh unpack LIST_FILE UNPACK_DIR CLASSES_DIR
#     LIST_FILE: AAR paths separated by ':' in Maven's dependency order (dependency:build-classpath).
#     Unzips AAR number N to UNPACK_DIR/NN-<file name>/ (NN keeps the order for aapt) and every
#     AAR's classes.jar and libs/*.jar into CLASSES_DIR (so they are on the compile/test class path).
#     Skipped when LIST_FILE is unchanged since the last run.
#
#   aars.sh aapt UNPACK_DIR MANIFEST RES_DIR ASSETS_DIR FRAMEWORK_APK R_DIR APK [EXTRA_PACKAGES]
#     aapt over RES_DIR + every unpacked AAR's res/ (first match wins: app, then AARs in order):
#     R.java for the manifest package and, via --extra-packages, for every AAR's package into
#     R_DIR (and for EXTRA_PACKAGES, ':'-separated), and the binary resources apk APK (resources.arsc + compiled xml + manifest + assets).
#     Skipped when APK is newer than all inputs.
set -eu
for tool in unzip aapt; do
  command -v $tool >/dev/null || { echo "aars.sh: '$tool' not found (apt-get install -y unzip aapt android-framework-res)" >&2; exit 1; }
done

unpack() {
  list=$1 out=$2 classes=$3
  # stamp inside CLASSES_DIR: wiping the classes (mvn clean, IDE rebuild) forces a new unpack
  stamp="$classes/META-INF/aars-$(basename "$list")"
  if [ -f "$stamp" ] && [ -f "$out/.list" ] && cmp -s "$list" "$stamp"; then
    return 0
  fi
  rm -rf "$out"; mkdir -p "$out" "$classes"
  i=0
  for aar in $(tr ':' ' ' < "$list"); do
    i=$((i + 1))
    dir="$out/$(printf %03d $i)-$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  cp "$list" "$out/.list"
  cp "$list" "$stamp"
  echo "aars: unpacked $i AARs into $out, classes into $classes"
}

run_aapt() {
  out=$1 manifest=$2 res=$3 assets=$4 framework=$5 rdir=$6 apk=$7 pkgs=${8:-}
  if [ -f "$apk" ] && [ -d "$rdir" ] && [ -z "$(find "$manifest" "$res" "$out/.list" $( [ -d "$assets" ] && echo "$assets") -newer "$apk" | head -1)" ]; then
    return 0
  fi
  set -- package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -I "$framework" -S "$res"
  for dir in "$out"/*/; do
    dir=${dir%/}
    [ -d "$dir/res" ] && set -- "$@" -S "$dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case ":$pkgs:" in *":$pkg:"*) ;; *) [ -n "$pkg" ] && pkgs="$pkgs${pkgs:+:}$pkg" ;; esac
  done
  [ -d "$assets" ] && set -- "$@" -A "$assets"
  rm -rf "$rdir"; mkdir -p "$rdir" "$(dirname "$apk")"
  aapt "$@" --extra-packages "$pkgs" -J "$rdir" -F "$apk"
  echo "aapt: wrote $apk; R.java for the app package + $(echo "$pkgs" | tr ':' '\n' | wc -l) AAR packages"
}

cmd=$1; shift
case "$cmd" in
  unpack) unpack "$@" ;;
  aapt) run_aapt "$@" ;;
  *) echo "usage: aars.sh unpack|aapt ..." >&2; exit 2 ;;
esac
